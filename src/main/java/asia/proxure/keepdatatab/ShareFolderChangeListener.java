/*
 * Result listener that ignores the response it gets and reloads the folder view with
 * loadFolder(false).
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

class ShareFolderChangeListener implements ResultListener {
	
	final ShareFolderView folderView;
	
	ShareFolderChangeListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onResult(ApiResponse response) {
		folderView.loadFolder(false);
	}
}
