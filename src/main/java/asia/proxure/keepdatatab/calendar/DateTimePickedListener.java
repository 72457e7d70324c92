/*
 * Handles OK in the date-time picker dialog that ScheduleListView.showDateTimePicker builds. It
 * reads the view's shared datePicker and timePicker fields and writes their values into startTime
 * or endTime, depending on which button opened the picker, then updates that button's label. When
 * a newly picked start falls after the current end, the end is moved to one hour after the start,
 * carrying over into the next day, month or year as needed.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.DialogInterface;

import java.util.Calendar;

import jp.co.nsw.appnowtab.R;

class DateTimePickedListener implements android.content.DialogInterface.OnClickListener {
        final ScheduleListView scheduleView;
        /**
         * Resource id of the button that opened the picker: R.id.btnStartTime edits the start
         * time, and any other id edits the end time.
         */
        private final int buttonId;

        DateTimePickedListener(ScheduleListView view, int targetButtonId) {
                scheduleView = view;
                buttonId = targetButtonId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                // Focus is cleared before reading, so a value still being typed into a picker
                // field is taken.
                scheduleView.datePicker.clearFocus();
                scheduleView.timePicker.clearFocus();
                if (buttonId == R.id.btnStartTime) {
                        scheduleView.startTime.set(scheduleView.datePicker.getYear(),
                                scheduleView.datePicker.getMonth(),
                                scheduleView.datePicker.getDayOfMonth(),
                                scheduleView.timePicker.getCurrentHour(),
                                scheduleView.timePicker.getCurrentMinute());
                        scheduleView.startTimeButton.setText(asia.proxure.keepdatatab.util.FileUtils.formatDate("yyyy/MM/dd HH:mm",
                                scheduleView.startTime.getTimeInMillis()));
                        // The end is shifted only when the start is strictly later than it; an
                        // equal or earlier start leaves endTime untouched.
                        if (scheduleView.startTime.compareTo(scheduleView.endTime) > 0) {
                                // The minute is copied first, and the hour and date are set by the
                                // branches below.
                                scheduleView.endTime.set(Calendar.MINUTE, scheduleView.timePicker.getCurrentMinute());
                                // For hours 0 to 22 the end is the same day, one hour later; for
                                // example, a start of 14:30 gives an end of 15:30 on the picked
                                // day.
                                if (scheduleView.timePicker.getCurrentHour() < 23) {
                                        scheduleView.endTime.set(scheduleView.datePicker.getYear(), scheduleView.datePicker.getMonth(),
                                                scheduleView.datePicker.getDayOfMonth());
                                        scheduleView.endTime.set(Calendar.HOUR_OF_DAY, scheduleView.timePicker.getCurrentHour().intValue() + 1);
                                } else {
                                        // At hour 23, the hour minus 23 gives 0, so the end
                                        // becomes 00:mm and the date must move to the next day.
                                        scheduleView.endTime.set(Calendar.HOUR_OF_DAY, scheduleView.timePicker.getCurrentHour().intValue() - 23);
                                        Calendar maxDayDate = Calendar.getInstance();
                                        maxDayDate.set(scheduleView.datePicker.getYear(), scheduleView.datePicker.getMonth(), 1);
                                        // getActualMaximum(5), where field 5 is Calendar.DATE, is
                                        // taken on a calendar set to the 1st of the picked month,
                                        // which gives that month's day count. For example, 23:15
                                        // picked on day 30 of a 31-day month gives an end of day
                                        // 31 at 00:15.
                                        if (scheduleView.datePicker.getDayOfMonth() < maxDayDate.getActualMaximum(5)) {
                                                scheduleView.endTime.set(scheduleView.datePicker.getYear(), scheduleView.datePicker.getMonth(),
                                                        scheduleView.datePicker.getDayOfMonth() + 1);
                                        } else {
                                                // On the last day of the month the end moves to day
                                                // 1 of the next month. December (month index 11)
                                                // rolls over to January (index 0) of the next year.
                                                scheduleView.endTime.set(Calendar.DATE, 1);
                                                if (scheduleView.datePicker.getMonth() < 11) {
                                                        scheduleView.endTime.set(Calendar.MONTH, scheduleView.datePicker.getMonth() + 1);
                                                        scheduleView.endTime.set(Calendar.YEAR, scheduleView.datePicker.getYear());
                                                } else {
                                                        scheduleView.endTime.set(Calendar.MONTH, 0);
                                                        scheduleView.endTime.set(Calendar.YEAR, scheduleView.datePicker.getYear() + 1);
                                                }
                                        }
                                }
                                scheduleView.endTimeButton.setText(asia.proxure.keepdatatab.util.FileUtils.formatDate("yyyy/MM/dd HH:mm",
                                        scheduleView.endTime.getTimeInMillis()));
                        }
                } else {
                        // An end time picked directly is stored as it is and is not checked
                        // against the start here; saveSchedule rejects an end before the start
                        // unless the entry is all-day.
                        scheduleView.endTime.set(scheduleView.datePicker.getYear(),
                                scheduleView.datePicker.getMonth(),
                                scheduleView.datePicker.getDayOfMonth(),
                                scheduleView.timePicker.getCurrentHour(),
                                scheduleView.timePicker.getCurrentMinute());
                        scheduleView.endTimeButton.setText(asia.proxure.keepdatatab.util.FileUtils.formatDate("yyyy/MM/dd HH:mm",
                                scheduleView.endTime.getTimeInMillis()));
                }
        }
}
