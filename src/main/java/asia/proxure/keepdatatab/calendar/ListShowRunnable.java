/*
 * Installs the freshly built adapter on the list view on the UI thread. It first reports status 0
 * to the listener, then dismisses and clears any open progress dialog.
 */
package asia.proxure.keepdatatab.calendar;

class ListShowRunnable implements Runnable {

	final ScheduleListController controller;

	ListShowRunnable(ScheduleListController controller) {
		this.controller = controller;
	}

	public void run() {
		if (this.controller.listener != null) {
			this.controller.listener.onStatus(0);
		}

		this.controller.listView.setAdapter(this.controller.listAdapter);

		if (this.controller.progressDialog != null) {
			this.controller.progressDialog.dismiss();
			this.controller.progressDialog = null;
		}
	}
}
