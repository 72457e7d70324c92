/*
 * Fetches the schedules for the calendar's current date on a background thread, sorts them with
 * ShareItemComparator, and always posts reloadRunnable to the list view's handler, leaving any
 * failure code in resultCode.
 */
package asia.proxure.keepdatatab.calendar;

import java.util.Collections;

import asia.proxure.keepdatatab.util.ShareItemComparator;
import asia.proxure.net.ScheduleEntry;
import asia.proxure.net.WebApiClient;

class ScheduleListLoadThread extends Thread {

	final ScheduleListView listView;

	ScheduleListLoadThread(ScheduleListView listView) {
		this.listView = listView;
	}

	public void run() {
		this.listView.resultCode = 0;

		WebApiClient api = new WebApiClient(this.listView.context);
		// currentMonth is passed plus one, so the API receives a value one higher than the stored
		// month.
		this.listView.scheduleList = api.listSchedulesFiltered(CalendarView.currentYear,
				CalendarView.currentMonth + 1, CalendarView.currentDay);

		// A one-element result may carry a status. A non-zero status other than 404 becomes
		// resultCode and the list is left as is; status 0 is kept as a normal single schedule.
		if (this.listView.scheduleList.size() != 1) {
			Collections.sort(this.listView.scheduleList, new ShareItemComparator());
			this.listView.handler.post(this.listView.reloadRunnable);
		} else {
			int code = ((ScheduleEntry) this.listView.scheduleList.get(0)).getStatus();
			if (code != 0) {
				// 404 is treated as "no schedules", not as an error.
				if (code != 404) {
					this.listView.resultCode = code;
					this.listView.handler.post(this.listView.reloadRunnable);
				} else {
					this.listView.scheduleList.clear();
					Collections.sort(this.listView.scheduleList, new ShareItemComparator());
					this.listView.handler.post(this.listView.reloadRunnable);
				}
			} else {
				Collections.sort(this.listView.scheduleList, new ShareItemComparator());
				this.listView.handler.post(this.listView.reloadRunnable);
			}
		}
	}
}
