/*
 * Saves the memo body on a background thread. It writes it to a local upload file named
 * createdStamp, then sends it to the current month's folder of the binder.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.util.FileSizeUtil;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.net.RequestBody;

class MemoUploadThread extends Thread {

	final BinderMemoActivity activity;

	MemoUploadThread(BinderMemoActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		// Saving is disabled for the length of the upload. pendingAction keeps the last nonzero
		// step result for the UI task.
		activity.saveEnabled = false;
		activity.pendingAction = 0;
		try {
			activity.localPath = activity.appBean.getUploadDir() + "/"
					+ activity.createdStamp;
			activity.pendingAction = FileSizeUtil.writeFile(
					activity.appBean.getUploadDir(), activity.createdStamp,
					activity.cachedBody);
			// A nonzero write result stops before any network call.
			if (activity.pendingAction != 0) {
				activity.handler.post(activity.renderTask);
				return;
			}
			// Target is "/MEMOFILE/.MEMO./" plus the binder name, the current month key and the
			// file name.
			String destPath = "/MEMOFILE/.MEMO./" + activity.binderName + "/"
					+ FileUtils.formatMonthKey(false) + "/"
					+ activity.fileName;
			// Mode 0 uploads a new file to destPath; otherwise renameEntry moves folderId to destPath
			// first (a nonzero result stops there), and the new body then replaces it at destPath.
			if (activity.openMode == 0) {
				RequestBody body = new RequestBody(activity.localPath);
				activity.client.uploadFile(destPath, "0", "2", "1", body,
						true);
			} else {
				activity.pendingAction = activity.client.renameEntry(
						activity.folderId, "file", destPath, 1);
				if (activity.pendingAction != 0) {
					activity.handler.post(activity.renderTask);
					return;
				}
				RequestBody body = new RequestBody(activity.localPath);
				activity.client.uploadFile(destPath, "0", "0",
						activity.hasPermission ? "1" : "0", body, false);
			}
			// loadTask is posted after the upload calls; any exception posts renderTask instead.
			activity.handler.post(activity.loadTask);
		} catch (Exception e) {
			activity.handler.post(activity.renderTask);
		}
	}
}
