/*
 * Background step that takes the pager's current page items as fileList and then posts
 * openMemoRunnable to the handler.
 */
package asia.proxure.keepdatatab;

import java.util.ArrayList;

class PageLoadThread extends Thread {
	final AlbumPictureFolderView outerView;

	/* package */ PageLoadThread(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void run() {
		outerView.fileList = new ArrayList<FileItem>();
		outerView.fileList = outerView.pager.getPageItems();
		outerView.handler.post(outerView.openMemoRunnable);
	}
}
