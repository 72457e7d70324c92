/*
 * Handles the end of an upload. On status 0 it shows either the stop message or the space size
 * text and then refreshes, while a 409 for a folder upload only reloads the list.
 */
package asia.proxure.keepdatatab;

import jp.co.nsw.appnowtab.R;
import asia.proxure.keepdatatab.history.CloudService;

class UploadStatusCallback implements ResultCallback {
	final AlbumPictureFolderView outerView;
	private final FileItem folder;

	/* package */ UploadStatusCallback(AlbumPictureFolderView v, FileItem item) {
		outerView = v;
		folder = item;
	}

	@Override
	public void onResult(int status) {
		if (folder != null && folder.isFolder() && status == 409) {
			outerView.reloadList(false);
		} else if (status == 0) {
			if (CloudService.stopRequested) {
				outerView.commentText.setText(R.string.upload_stop_msg);
			} else {
				outerView.commentText.setText(outerView.settings.getSpaceSizeText());
			}
			// After a folder upload, the view opens a PARENT_FOLDER item named parentFolderName
			// instead of reloading the list.
			if (folder != null && folder.isFolder()) {
				FileItem item = new FileItem();
				item.setName(outerView.parentFolderName);
				item.setType(FileType.PARENT_FOLDER);
				outerView.openItem(item);				
			} else {
				outerView.reloadList(false);
			}
		}
	}
}
