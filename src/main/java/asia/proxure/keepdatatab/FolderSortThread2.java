/*
 * Background thread that sorts items in place with FolderFirstComparator, using the parent folder
 * name and the saved sort id. It then takes the current page from pageState into visibleItems and
 * posts refreshTask to the UI handler.
 */
package asia.proxure.keepdatatab;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdatatab.util.FolderFirstComparator;

class FolderSortThread2 extends Thread {
	
	final ShareFolderView folderView;
	
	FolderSortThread2(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void run() {
		Collections.sort(folderView.items, new FolderFirstComparator(folderView.parentFolderName, 
				folderView.settings.getSortId()));
		folderView.visibleItems = new ArrayList<>();
		folderView.visibleItems = folderView.pageState.getPageItems();
		folderView.uiHandler.post(folderView.refreshTask);
	}
}
