/*
 * Handler that turns the code in msg.what into an action on the share folder view, run on the
 * handler's thread. Negative codes drive navigation and menu setup, and 0 and 1 check or uncheck
 * all items. Higher codes start folder creation, sorting, copying, batch and file actions,
 * web-link sharing, opening and pasting. Unknown codes are ignored.
 */
package asia.proxure.keepdatatab;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import asia.proxure.keepdatatab.util.FileTypes;

class ShareFolderMessageHandler extends Handler {
	
	final ShareFolderView folderView;
	
	ShareFolderMessageHandler(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			// An arg1 of 1 reloads the current folder; any other value goes back instead.
			if (msg.arg1 == 1) {
				folderView.loadFolder(false);
			} else {
				folderView.goBack();
			}
			
		} else if (msg.what == -3) {
			// This is ignored at the root folder, whose path is empty.
			if (!"".equals(folderView.currentFolder.getPath())) {
				folderView.handleMenuOption(4);
			}
			
		} else if (msg.what == -2) {
			folderView.addMenuOptions((List<ListItem>) msg.obj);
			
		} else if (msg.what == 0) {
			folderView.setAllChecked(true);
			
		} else if (msg.what == 1) {
			folderView.setAllChecked(false);
			
		} else if (msg.what == 2) {
			folderView.createFolderClicked();
			
		} else if (msg.what == 3) {
			folderView.showSortDialog();
			
		} else if (msg.what == 4 || msg.what == 8) {
			// Codes 4 and 8 share the copy path with the selection from collectSelected(8); code 4
			// first runs menu option 4.
			if (msg.what == 4) {
				folderView.handleMenuOption(4);
			}
			List<String> pathList = folderView.collectSelected(8);
			folderView.copyItems(pathList, true);
			
		} else if (msg.what == 7) {
			// Inside a /.Trash. path or a hidden folder, batch code 7 is used; everywhere else,
			// 23.
			if (!folderView.currentFolder.getPath().contains("/.Trash.") 
					&& !folderView.currentFolder.isHidden()) {
				folderView.runBatchAction(null, 23);
			} else {
				folderView.runBatchAction(null, 7);
			}
			
		} else if (msg.what == 9) {
			List<String> pathList = folderView.collectSelected(9);
			folderView.copyItems(pathList, false);
			
		} else if (msg.what == 13) {
			// For the web link, marked non-favorite items within the download size limit go into a
			// comma-joined path list, and larger ones into a newline list of root paths.
			StringBuffer slist = new StringBuffer();
			StringBuffer llist = new StringBuffer();
			int count = 0;
			for (int i = 0; i < folderView.items.size(); i++) {
				FileItem selectItem = (FileItem) folderView.items.get(i);
				if (selectItem.isMarked() && !FileTypes.isFavorite(selectItem.getRootPath())) {
					if (selectItem.getSize() > folderView.settings.getWebDownloadMaxSize()) {
						llist.append("\n" + selectItem.getRootPath());
					} else {
						slist.append("," + selectItem.getPath());
						// The loop stops once 101 small items are counted, which then triggers the
						// too-many error.
						if (++count > 100) {
							break;
						}
					}
				}
			}
			DialogHelper errorView = new DialogHelper(folderView);
			// The checks run in order: more than 100 items, then any oversize item, then at least
			// one item opens the link dialog. With no marked items, nothing happens.
			if (count > 100) {
				errorView.showWeblinkMaxCountError();
			} else if (!("".equals(llist.toString()))) {
				errorView.showOversizeMessage(folderView.settings.getWebDownloadMaxSize(), llist.toString());
			} else if (count > 0) {
				Intent intent = new Intent(folderView, ShareWebLinkDialog.class);
				// replaceFirst removes the leading comma, so ",/a,/b" becomes "/a,/b".
				intent.putExtra("FILES_KEY", slist.toString().replaceFirst(",", ""));
				folderView.startActivity(intent);
			}
			
		} else if (msg.what == 15) {
			folderView.openItems(null);
			
		} else if (msg.what == 17) {
			folderView.runFileAction(null, 17);
			
		} else if (msg.what == 18) {
			folderView.runFileAction(null, 18);
			
		} else if (msg.what == 24) {
			// Code 24 gathers the selection the same way as code 8 but passes it to
			// pasteItemsWithDialog with code 24.
			List<String> pathList = folderView.collectSelected(8);
			folderView.pasteItemsWithDialog(pathList, false, 24);
		}
	}
}
