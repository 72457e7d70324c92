/*
 * Opens the date-time picker on the list view's start time, tagged with the start-time button id.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import jp.co.nsw.appnowtab.R;

class StartTimeClickListener implements View.OnClickListener {

	final ScheduleListView listView;

	StartTimeClickListener(ScheduleListView listView) {
		this.listView = listView;
	}

	public void onClick(View v) {
		listView.showDateTimePicker(this.listView.startTime, R.id.btnStartTime);
	}
}
