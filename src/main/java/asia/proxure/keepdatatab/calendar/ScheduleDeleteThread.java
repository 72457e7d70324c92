/*
 * Deletes the list view's pending schedule item on a background thread, stores the returned code
 * in resultCode, and posts listSaveEndRunnable to the UI handler.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.net.WebApiClient;

class ScheduleDeleteThread extends Thread {

	final ScheduleListView listView;

	ScheduleDeleteThread(ScheduleListView listView) {
		this.listView = listView;
	}

	public void run() {
		WebApiClient api = new WebApiClient(this.listView.context);

		this.listView.resultCode = api.deleteSchedule(this.listView.pendingItem);

		this.listView.handler.post(this.listView.listSaveEndRunnable);
	}
}
