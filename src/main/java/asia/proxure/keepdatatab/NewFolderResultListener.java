package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

/**
 * The response content is ignored; any result triggers reloadList(false).
 */
class NewFolderResultListener implements ResultListener {
	final AlbumPictureFolderView outerView;

	/* package */ NewFolderResultListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onResult(ApiResponse res) {
		outerView.reloadList(false);				
	}
}
