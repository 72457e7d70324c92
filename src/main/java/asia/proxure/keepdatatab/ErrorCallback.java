package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

/**
 * The response content is ignored; any result triggers reloadList(false).
 */
class ErrorCallback implements ResultListener {
	final AlbumPictureFolderView outerView;

	/* package */ ErrorCallback(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onResult(ApiResponse res) {
		outerView.reloadList(false);				
	}
}
