/*
 * Saves the list view's schedule item on a background thread. Mode 0 uses putSchedule; any other
 * mode uses putScheduleAt with the original start time. The result code is stored in resultCode,
 * then listLoadEndRunnable is posted.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.net.WebApiClient;

class ScheduleCountThread extends Thread {

	final ScheduleListView listView;

	ScheduleCountThread(ScheduleListView listView) {
		this.listView = listView;
	}

	public void run() {
		WebApiClient api = new WebApiClient(this.listView.context);

		if (this.listView.mode == 0) {
			this.listView.resultCode = api.putSchedule(this.listView.scheduleItem);
		} else {
			this.listView.resultCode = api.putScheduleAt(this.listView.originalStartTime, this.listView.scheduleItem);
		}

		this.listView.handler.post(this.listView.listLoadEndRunnable);
	}
}
