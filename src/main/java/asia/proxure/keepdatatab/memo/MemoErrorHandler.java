/*
 * UI-thread task posted by the list-loading threads after they store a nonzero status in the
 * controller's errorCode.
 */
package asia.proxure.keepdatatab.memo;

import android.widget.Toast;

import asia.proxure.keepdatatab.DialogHelper;

import jp.co.nsw.appnowtab.R;

class MemoErrorHandler implements Runnable {

	final MemoListController controller;

	MemoErrorHandler(MemoListController controller) {
		this.controller = controller;
	}

	public void run() {
		// It dismisses and clears any progress dialog first, so the next load creates a fresh one.
		if (controller.progressDialog != null) {
			controller.progressDialog.dismiss();
			controller.progressDialog = null;
		}
		// Status 410 gets a long toast with the share-folder-gone string. Every other code goes to
		// DialogHelper.showError.
		if (controller.errorCode == 410) {
			Toast.makeText(controller.activity,
					R.string.conf_sharefolder_gone,
					Toast.LENGTH_LONG).show();
		} else {
			new DialogHelper(
					controller.activity.getApplicationContext()).showError(
					controller.errorCode);
		}
		// It resets the code so a later error starts clean.
		controller.errorCode = 0;
	}
}
