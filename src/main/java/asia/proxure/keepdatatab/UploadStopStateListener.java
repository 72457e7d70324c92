/*
 * Result callback that acts only on result code 0. It shows the upload-stop message if a stop was
 * requested, or the space size text otherwise, and then reloads the folder.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.history.CloudService;
import jp.co.nsw.appnowtab.R;

class UploadStopStateListener implements ResultCallback {
	
	final ShareFolderView folderView;
	
	UploadStopStateListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onResult(int resultCode) {
		if (resultCode == 0) {
			if (CloudService.stopRequested) {
				folderView.commentView.setText(R.string.upload_stop_msg);
			} else {
				folderView.commentView.setText(folderView.settings.getSpaceSizeText());
			}
			folderView.loadFolder(false);
		}
	}
}
