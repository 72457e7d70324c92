/*
 * Panel callback that handles taps the same way as ShareFolderItemListener, but reads the item by
 * position from the view's visibleItems list. A long press opens the item menu only when the share
 * function flag in settings is not true.
 */
package asia.proxure.keepdatatab;

class ShareFolderPanelListener implements ItemAdapterCallback {
  final ShareFolderView view;

  ShareFolderPanelListener(ShareFolderView view) {
    this.view = view;
  }

  @Override
  public void onItemClick(int position) {
    FileItem item = (FileItem) view.visibleItems.get(position);
    if (item.getFullPath().contains("/.Trash.")) {
      return;
    }
    if (item.isFolder()) {
      view.openFolder(item);
      return;
    }

    if (ListItem.isShareFile(item, !DialogHelper.isTrueFlag(view.settings.getFuncShare()))) {
      view.openItem(item, null, 19);
      return;
    }

    view.openItem(item, null, 5);
  }

  @Override
  public void onItemLongClick(int position) {
    if (!DialogHelper.isTrueFlag(view.settings.getFuncShare())) {
      view.showItemMenu(position);
    }
  }
}
