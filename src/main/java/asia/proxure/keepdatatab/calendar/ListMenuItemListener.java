/*
 * Handles a choice made in a file's popup menu. The chosen menu row's type picks the action
 * applied to the file item captured at construction. Most types forward to controller methods.
 * Type 13 starts the web-link share screen and type 14 starts the print screen, each with the
 * file's path as an extra.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.Intent;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.FileActionHandler;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.NetPrintDialog;
import asia.proxure.keepdatatab.PopupItemCallback;
import asia.proxure.keepdatatab.ShareWebLinkDialog;

import java.util.List;

class ListMenuItemListener implements PopupItemCallback {

	final ScheduleListController controller;
	/**
	 * Holds the same list that was shown in the popup, so a selected position maps to the row the
	 * user saw.
	 */
	private final List items;
	private final FileItem item;

	ListMenuItemListener(ScheduleListController controller, List menuItems, FileItem selected) {
		this.controller = controller;
		this.items = menuItems;
		this.item = selected;
	}

	public void onItemSelected(int position, long id) {
		// This local shadows the field: here item is the menu row, while this.item is the file
		// being acted on.
		ListItem item = (ListItem) this.items.get(position);
		switch (item.getType()) {
		case 23:
			this.controller.showFileDialog(this.item);
			break;
		case 5:
			this.controller.onItemAction(this.item, 5);
			break;
		case 20:
			this.controller.onItemAction(this.item, 20);
			break;
		case 21:
			new FileActionHandler(this.controller.context).showFunctionMenu(this.item);
			break;
		case 6:
			this.controller.showFolderPicker(this.item);
			break;
		case 12:
			this.controller.onItemAction(this.item, 12);
			break;
		case 13:
			// Files larger than the web download limit from settings get an oversize message
			// instead of the share-link screen. For example, with a limit of 100, a size of 150
			// shows the message and a size of 100 opens the screen.
			if (this.item.getSize() > this.controller.settings.getWebDownloadMaxSize()) {
				DialogHelper dialogs = new DialogHelper(this.controller.context);
				dialogs.showOversizeMessage(this.controller.settings.getWebDownloadMaxSize(), "");
			} else {
				Intent intent = new Intent(this.controller.context, ShareWebLinkDialog.class);
				intent.putExtra("FILES_KEY", this.item.getPath());
				this.controller.context.startActivity(intent);
			}
			break;
		case 14:
			Intent netPrint = new Intent(this.controller.context, NetPrintDialog.class);
			netPrint.putExtra("FILES_KEY", this.item.getPath());
			netPrint.putExtra("FILES_NAME", this.item.getRootPath());
			this.controller.context.startActivity(netPrint);
			break;
		// Menu types not listed in the switch do nothing.
		case 15:
			this.controller.showShareDialog(this.item);
		}
	}
}
