/*
 * Receives the result of the busyo list load that ScheduleListView.getBusyoList starts, and fills
 * the three busyo spinners of the open schedule dialog. The list is first stored in the static
 * ScheduleListView.busyoList, which getBusyoCode later uses to turn spinner positions back into
 * codes. A 401 closes the dialog and logs out, and an enabled calendar function flag just closes
 * the dialog. Otherwise one adapter, whose first row is blank, is shared by all three spinners,
 * and each spinner preselects the row whose code matches the entry's busyo1, busyo2 or busyo3.
 */
package asia.proxure.keepdatatab.calendar;

import android.widget.ArrayAdapter;

import asia.proxure.keepdatatab.LoginView;

import java.util.List;

class BusyoListCallback implements ScheduleLoadListener {
        final ScheduleListView scheduleView;

        BusyoListCallback(ScheduleListView view) {
                scheduleView = view;
        }

        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onLoaded(int errorCode, List items) {
                // Stored before any check, so busyoList is set on every path, including the 401
                // logout.
                ScheduleListView.busyoList = items;
                if (errorCode == 401) {
                        scheduleView.dismissDialog();
                        LoginView.logout(scheduleView.context, 2);
                        return;
                }
                if (scheduleView.dataAccess.isFlagOn(scheduleView.dataAccess.getFuncCalendar())) {
                        scheduleView.dismissDialog();
                        return;
                }
                // Slot 0 is an empty row meaning "none selected", so list item i sits at position
                // i + 1. For example, with 3 items the array has 4 slots, and if busyo2 equals the
                // code of item 0, datePosition becomes 1. A position stays 0 when no code matches.
                String[] busyoArray = new String[items.size() + 1];
                busyoArray[0] = "";
                int monthPosition = 0;
                int datePosition = 0;
                int reportPosition = 0;
                for (int i = 0; i < items.size(); i++) {
                        asia.proxure.keepdatatab.FileItem file = (asia.proxure.keepdatatab.FileItem) items.get(i);
                        busyoArray[i + 1] = file.getName();
                        if (file.getCode().equals(scheduleView.scheduleItem.getBusyo1())) {
                                monthPosition = i + 1;
                        }
                        if (file.getCode().equals(scheduleView.scheduleItem.getBusyo2())) {
                                datePosition = i + 1;
                        }
                        if (file.getCode().equals(scheduleView.scheduleItem.getBusyo3())) {
                                reportPosition = i + 1;
                        }
                }
                ArrayAdapter adapter = new ArrayAdapter(scheduleView.context, android.R.layout.simple_spinner_item, busyoArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                scheduleView.busyoSpinner1.setAdapter(adapter);
                scheduleView.busyoSpinner2.setAdapter(adapter);
                scheduleView.busyoSpinner3.setAdapter(adapter);
                scheduleView.busyoSpinner1.setSelection(monthPosition);
                // Each selectedBusyo value records the position chosen at load time; hasChanges
                // compares the spinners' current positions against them.
                scheduleView.selectedBusyo1 = monthPosition;
                scheduleView.busyoSpinner2.setSelection(datePosition);
                scheduleView.selectedBusyo2 = datePosition;
                scheduleView.busyoSpinner3.setSelection(reportPosition);
                scheduleView.selectedBusyo3 = reportPosition;
        }
}
