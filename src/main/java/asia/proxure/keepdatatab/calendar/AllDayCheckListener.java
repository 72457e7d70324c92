/*
 * Switches a schedule between all-day and timed entry: checking moves the start to 00:00 and the
 * end to 23:59 of their own days, shows both as yyyy/MM/dd HH:mm and locks both time buttons,
 * while unchecking only unlocks the buttons and keeps the adjusted times.
 */
package asia.proxure.keepdatatab.calendar;

import android.widget.CompoundButton;

import asia.proxure.keepdatatab.util.FileUtils;

class AllDayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ScheduleListView scheduleView;

    AllDayCheckListener(ScheduleListView view) {
        this.scheduleView = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Fields 11 and 12 are Calendar HOUR_OF_DAY and MINUTE, so a 14:30 start becomes 00:00
            // on the same day; seconds are left as they were.
            this.scheduleView.startTime.set(11, 0);
            this.scheduleView.startTime.set(12, 0);
            this.scheduleView.startTimeButton.setEnabled(false);
            this.scheduleView.startTimeButton.setText(FileUtils.formatDate("yyyy/MM/dd HH:mm", this.scheduleView.startTime.getTimeInMillis()));
            this.scheduleView.endTime.set(11, 23);
            this.scheduleView.endTime.set(12, 59);
            this.scheduleView.endTimeButton.setEnabled(false);
            this.scheduleView.endTimeButton.setText(FileUtils.formatDate("yyyy/MM/dd HH:mm", this.scheduleView.endTime.getTimeInMillis()));
            return;
        }
        this.scheduleView.startTimeButton.setEnabled(true);
        this.scheduleView.endTimeButton.setEnabled(true);
    }
}
