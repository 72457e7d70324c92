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
		FileItem item = this.owner.parent.adapter.getFileItem(position);
		// Only folders outside trash paths open; taps on plain files do nothing.
		if (!item.getFullPath().contains("/.Trash.") && item.isFolder()) {
			this.owner.parent.openFolder(item);
		}
	}

	public void onItemLongClick(int position) {
		FileItem item = this.owner.parent.adapter.getFileItem(position);
		// No menu appears for the parent-folder entry, nor for folders while parent mode is 5.
		if (!(item.isParentFolder() || (item.isFolder() && this.owner.parent.mode == 5))) {
			this.owner.parent.showItemMenu(item);
		}
	}

	@Override
    public void onDropMenuClick(View source, int position) {
    	
    }
}
