/*
 * Finishes a shared-folder load on the UI thread: it closes the progress dialog, then either shows
 * an error or notifies the listener.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.DialogHelper;

class ListLoadDoneRunnable implements Runnable {

	final ScheduleListController controller;

	ListLoadDoneRunnable(ScheduleListController controller) {
		this.controller = controller;
	}

	public void run() {
		if (this.controller.progressDialog != null) {
			this.controller.progressDialog.dismiss();
			this.controller.progressDialog = null;
		}

		// Code 401 is not shown as a dialog; like 0, it is passed to the listener's onLoaded
		// together with shareFolders.
		if (this.controller.errorCode != 0 && this.controller.errorCode != 401) {
			DialogHelper dialogs = new DialogHelper(this.controller.context);
			dialogs.showError(this.controller.errorCode);
		} else if (this.controller.listener != null) {
			this.controller.listener.onLoaded(this.controller.errorCode,
					this.controller.shareFolders);
		}
	}
}
