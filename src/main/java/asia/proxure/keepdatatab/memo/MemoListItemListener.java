/*
 * Item actions for a file list owned by a FileListLoader, looking items up through the owner
 * activity's pager.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.FileActionListener;
import asia.proxure.keepdatatab.FileItem;

/**
 * ファイル項目選択時処理
 */
class MemoListItemListener implements FileActionListener {

	final FileListLoader owner;

	MemoListItemListener(FileListLoader owner) {
		this.owner = owner;
	}

	public void onItemClick(int position) {
		FileItem item = this.owner.activity.pager.getFileItem(position);
		// Only folders are opened on click, and none whose full path contains "/.Trash.".
		if (!item.getFullPath().contains("/.Trash.") && item.isFolder()) {
			this.owner.activity.openItem(item);
		}
	}

	public void onItemLongClick(int position) {
		FileItem item = this.owner.activity.pager.getFileItem(position);
		// Long-click skips the parent-folder entry, and skips folders while openMode is 5. Any
		// other item gets the path dialog.
		if (!(item.isParentFolder() || (item.isFolder() && this.owner.activity.openMode == 5))) {
			this.owner.activity.showPathDialog(item);
		}
	}

	@Override
    public void onDropMenuClick(View source, int position) {
    	
    }
}
