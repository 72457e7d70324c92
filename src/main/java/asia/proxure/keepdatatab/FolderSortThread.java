/*
 * Sorts the view's items on a background thread with FolderFirstComparator, using the parent
 * folder name and the saved sort id. It then takes the pager's current page as fileList and posts
 * openMemoRunnable.
 */
package asia.proxure.keepdatatab;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdatatab.util.FolderFirstComparator;

class FolderSortThread extends Thread {
	final AlbumPictureFolderView outerView;

	/* package */ FolderSortThread(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void run() {
		Collections.sort(outerView.items, new FolderFirstComparator(outerView.parentFolderName, outerView.settings.getSortId()));
		outerView.fileList = new ArrayList<FileItem>();
		outerView.fileList = outerView.pager.getPageItems();
		outerView.handler.post(outerView.openMemoRunnable);
	}
}
