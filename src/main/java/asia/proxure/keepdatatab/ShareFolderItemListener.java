/*
 * Action listener for the share folder's file list. Taps on items whose full path contains
 * /.Trash. are ignored, folders open in place, and files open with a mode chosen from their share
 * state. The drop menu shows a popup for the item, and a long press shows a details dialog.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ShareFolderItemListener implements FileActionListener {
  final ShareFolderView view;  
  
  ShareFolderItemListener(ShareFolderView view) {
    this.view = view;
  }

  @Override
  public void onItemClick(int position) {
    FileItem item = view.listAdapter.getFileItem(position);
    if (item.getFullPath().contains("/.Trash.")) {
      return;
    }

    if (item.isFolder()) {
      view.openFolder(item);
      return;
    }

    // Shared files the user may edit open with mode 19 unless the share function is restricted;
    // all others with mode 5.
    if (ListItem.isShareFile(item, !DialogHelper.isTrueFlag(view.settings.getFuncShare()))) {
      view.openItem(item, null, 19);
      return;
    }
    view.openItem(item, null, 5);
  }

  @Override
  public void onDropMenuClick(View anchor, int position) {
    view.showPopupMenu(anchor, view.listAdapter.getFileItem(position));
  }

  @Override
  public void onItemLongClick(int position) {
    FileItem item = view.listAdapter.getFileItem(position);
    // The parent-folder entry gets no details dialog.
    if (!item.isParentFolder()) {
      DialogHelper dialogHelper = new DialogHelper(view);
      dialogHelper.showDetailDialog(item);
    }
  }

}
