/*
 * Routes row events from the folder list adapter to the controller, reached through the loader
 * thread's controller field. A tap on a file (not a folder) opens it with selector 5. The
 * drop-menu button shows the item menu. A long press opens a details dialog for the item.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.FileActionListener;
import asia.proxure.keepdatatab.FileItem;

class ItemActionListener implements FileActionListener {

	final FolderContentLoadThread controller;

	ItemActionListener(FolderContentLoadThread controller) {
		this.controller = controller;
	}

	public void onItemClick(int position) {
		FileItem selected = this.controller.controller.listAdapter.getFileItem(position);
		if (!selected.isFolder()) {
			this.controller.controller.onItemAction(selected, 5);
		}
	}

	public void onDropMenuClick(View v, int position) {
		FileItem selected = this.controller.controller.listAdapter.getFileItem(position);
		this.controller.controller.showMenu(v, selected);
	}

	public void onItemLongClick(int position) {
		FileItem selected = this.controller.controller.listAdapter.getFileItem(position);
		new DialogHelper(this.controller.controller.context).showDetailDialog(selected);
	}
}
