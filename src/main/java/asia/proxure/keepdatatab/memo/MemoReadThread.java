/*
 * Reads the memo file at localPath into cachedBody on a background thread. It posts loadTask on
 * success or renderTask if reading throws.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.util.FileSizeUtil;

class MemoReadThread extends Thread {

	final BinderMemoActivity activity;

	MemoReadThread(BinderMemoActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		activity.saveEnabled = true;
		try {
			activity.pendingAction = 0;
			activity.cachedBody = FileSizeUtil.readFile(activity.localPath);
			activity.handler.post(activity.loadTask);
		} catch (Exception e) {
			activity.handler.post(activity.renderTask);
		}
	}
}
