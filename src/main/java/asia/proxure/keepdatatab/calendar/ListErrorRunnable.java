/*
 * Runs on the UI thread after a failed folder fetch. It dismisses and clears any open progress
 * dialog, then shows an error dialog for the controller's errorCode.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.DialogHelper;

class ListErrorRunnable implements Runnable {

	final ScheduleListController controller;

	ListErrorRunnable(ScheduleListController controller) {
		this.controller = controller;
	}

	public void run() {
		if (this.controller.progressDialog != null) {
			this.controller.progressDialog.dismiss();
			this.controller.progressDialog = null;
		}
		new DialogHelper(this.controller.context).showError(this.controller.errorCode);
	}
}
