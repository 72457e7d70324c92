/*
 * Result listener that opens the captured folder with mode 25 when the response status is 0 or
 * 404, and ignores every other status.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

class FolderInfoCallback implements ResultListener {
	final AlbumPictureFolderView outerView;
	private final FileItem folder;

	/* package */ FolderInfoCallback(AlbumPictureFolderView v, FileItem item) {
		outerView = v;
		folder = item;
	}

	@Override
	public void onResult(ApiResponse res) {
		if (res.getStatus() == 0 || res.getStatus() == 404) {
			outerView.openFile(folder, res, 25);
		}
	}
}
