/*
 * Finishes a CalendarView load on the thread that runs it. It always closes and clears the shared
 * progress dialog first. A nonzero errorCode shows an error dialog and stops there. Otherwise the
 * integrated list becomes the only visible list, the menu button is relabelled, and eventList is
 * handed to that list.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.DialogHelper;

import jp.co.nsw.appnowtab.R;

class CalendarRefreshTask implements Runnable {
        final CalendarView calendarView;

        CalendarRefreshTask(CalendarView view) {
                calendarView = view;
        }

        @Override
        public void run() {
                if (calendarView.progressDialog != null) {
                        calendarView.progressDialog.dismiss();
                        calendarView.progressDialog = null;
                }
                if (calendarView.errorCode != 0) {
                        new DialogHelper(calendarView.getApplicationContext()).showErrorDialog(calendarView.errorCode);
                        return;
                }
                // The schedule and file lists are hidden so that only integratedListView shows.
                calendarView.scheduleListView.setVisibility(View.GONE);
                calendarView.integratedListView.setVisibility(View.VISIBLE);
                calendarView.fileListView.setVisibility(View.GONE);
                calendarView.changeMenuButton.setText(R.string.btn_log);
                calendarView.integratedListView.setItems(calendarView.eventList, false);
        }
}
