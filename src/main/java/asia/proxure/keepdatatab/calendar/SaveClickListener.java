/*
 * Save-button handler installed after the dialog is shown; a click runs saveSchedule, which
 * validates the input and starts the save thread.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
        final ScheduleListView scheduleView;

        SaveClickListener(ScheduleListView view) {
                scheduleView = view;
        }

        @Override
        public void onClick(View view) {
                scheduleView.saveSchedule();
        }
}
