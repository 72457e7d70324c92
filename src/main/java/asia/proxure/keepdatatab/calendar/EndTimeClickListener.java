/*
 * Opens the schedule view's date-time picker on the shared endTime value, passing the btnEndTime
 * id with it, whenever its view is clicked.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import jp.co.nsw.appnowtab.R;

class EndTimeClickListener implements View.OnClickListener {
    final ScheduleListView scheduleView;

    EndTimeClickListener(ScheduleListView view) {
        this.scheduleView = view;
    }

    @Override
    public void onClick(View v) {
        this.scheduleView.showDateTimePicker(this.scheduleView.endTime, R.id.btnEndTime);
    }
}
