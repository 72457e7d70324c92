/*
 * Background thread that rebuilds the folder view's item list for the current folder and then
 * publishes one page of it. The root folder (empty path) gets fixed entries, a /LOCALFOLDER path
 * is listed through OfflineService, and any other path is fetched through syncClient. If a fetch
 * fails, the status goes into pageNo and reloadTask is posted instead. On success, pageState is
 * rebuilt or updated, visibleItems is taken from it, and refreshTask is posted to uiHandler.
 */
package asia.proxure.keepdatatab;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PageInfo;

class FolderRefreshThread extends Thread {
	
	final ShareFolderView folderView;
	
	FolderRefreshThread(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void run() {
		folderView.allItems = new ArrayList<>();
		// The previous list is kept in allItems before items is replaced by an empty one.
		folderView.allItems = folderView.items;
		folderView.items = new ArrayList<>();
		
		if ("".equals(folderView.currentFolder.getPath())) {
			FileItem fileItem = new FileItem();
			folderView.items.add(fileItem.fromLocation(folderView.getApplicationContext(), "/FOLDER"));
			folderView.items.add(fileItem.fromLocation(folderView.getApplicationContext(), "/SHAREFOLDER"));
			folderView.items.add(fileItem.fromLocation(folderView.getApplicationContext(), "/FOLDER/.Favorite."));
			// The local folder entry is added only when receiving is enabled and the offline
			// settings report not online.
			if (AppSettings.receiveEnabled
					&& !(OfflineService.getSettings().isOnline())) {
				folderView.items.add(fileItem.fromLocation(folderView.getApplicationContext(), "/LOCALFOLDER"));
			}
		} else {
			List itemList;
			if (folderView.currentFolder.getPath().startsWith("/LOCALFOLDER")) { 
				itemList = OfflineService.listChildren(folderView.currentFolder.getPath());
			} else {
				ApiResponse response = folderView.syncClient.fetchFolder(folderView
						.currentFolder.getEffectivePath(), 2);
				// A 404 ends the load only while pendingFlag is set; otherwise it falls through
				// and the response items are used.
				if (response.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
					if (folderView.pendingFlag == true) {
						folderView.pageNo = HttpURLConnection.HTTP_NOT_FOUND;
						folderView.uiHandler.post(folderView.reloadTask);
						return;
					}
				} else if (response.getStatus() != 0) {
					folderView.pageNo = response.getStatus();
					folderView.uiHandler.post(folderView.reloadTask);
					return;
				}
				folderView.pendingFlag = false;
				itemList = response.getItems();
			}
			folderView.buildItemList(itemList);
		}
		// With reloadFlag set, paging starts over with a new PageInfo of 50 items per page;
		// otherwise the existing page state receives the new items.
		if (folderView.reloadFlag) {
			folderView.pageState = new PageInfo(folderView.items, 50);
		} else {
			folderView.pageState.setItems(folderView.items);
		}
		folderView.visibleItems = new ArrayList<>();
		folderView.visibleItems = folderView.pageState.getPageItems();
		folderView.uiHandler.post(folderView.refreshTask);
	}
}
