/*
 * Loads the current folder on a background thread into items, the pager and fileList, and ends by
 * posting openMemoRunnable. An empty currentPath produces two fixed location entries, and any
 * other path is fetched through fileCache. A failing fetch stores its status in loadCount and
 * posts refreshRunnable instead, returning before the pager changes.
 */
package asia.proxure.keepdatatab;

import java.util.ArrayList;

import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.PageInfo;
import asia.proxure.net.ApiResponse;

class FolderLoadThread extends Thread {
	final AlbumPictureFolderView outerView;

	/* package */ FolderLoadThread(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void run() {
		// The old items are kept in pageItems so that a failed load can restore them.
		outerView.pageItems = new ArrayList<FileItem>();
		outerView.pageItems = outerView.items;
		outerView.items = new ArrayList<FileItem>();
		if (outerView.currentPath.equals("")) {
			FileItem con = new FileItem();
			outerView.items.add(con.fromLocation(outerView.getApplicationContext(), "/FOLDER/-1"));
			// RECORDER gives /FOLDER/Recorder, MEMO gives /FOLDER/Memo, and every other mode gives
			// /FOLDER/Photos.
			String loc = (outerView.viewMode == Constants.RECORDER) ? "/FOLDER/Recorder" : 
				(outerView.viewMode == Constants.MEMO) ? "/FOLDER/Memo" :
				"/FOLDER/Photos";
			outerView.items.add(con.fromLocation(outerView.getApplicationContext(), loc));
		} else {
			ApiResponse result = outerView.fileCache.fetchFolder(outerView.currentPath, 2);
			// A 404 while loading is false falls through and loads the response items as if it
			// were a success.
			if (result.getStatus() == 404) {
				if (outerView.loading) {
					outerView.loadCount = 404;
					outerView.handler.post(outerView.refreshRunnable);
					return;
				}
			} else if (result.getStatus() != 0) {
				outerView.loadCount = result.getStatus();
				outerView.handler.post(outerView.refreshRunnable);
				return;
			}
			outerView.loading = false;
			outerView.loadItems(result.getItems());
		}
		// Shared folders get a new PageInfo built from items with 50, while other folders reuse
		// the existing pager with the new items.
		if (outerView.sharedFolder) {
			outerView.pager = new PageInfo(outerView.items, 50);
		} else {
			outerView.pager.setItems(outerView.items);
		}
		outerView.fileList = new ArrayList<FileItem>();
		outerView.fileList = outerView.pager.getPageItems();
		outerView.handler.post(outerView.openMemoRunnable);
	}
}
