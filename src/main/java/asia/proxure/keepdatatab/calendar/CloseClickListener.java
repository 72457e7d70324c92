/*
 * Negative-button handler of the schedule dialog; it defers to onCloseRequested, which decides
 * whether discarding changes needs confirming.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
        final ScheduleListView scheduleView;

        CloseClickListener(ScheduleListView view) {
                scheduleView = view;
        }

        @Override
        public void onClick(View view) {
                scheduleView.onCloseRequested();
        }
}
