/*
 * Background thread that takes the current page of pageState into visibleItems and posts
 * refreshTask to uiHandler, so the views are updated on that handler's thread.
 */
package asia.proxure.keepdatatab;

import java.util.ArrayList;

class FolderLoadThread2 extends Thread {
	final ShareFolderView folderView;
	
	FolderLoadThread2(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void run() {
		folderView.visibleItems = new ArrayList<>();
		folderView.visibleItems = folderView.pageState.getPageItems();
		folderView.uiHandler.post(folderView.refreshTask);
	}
}
