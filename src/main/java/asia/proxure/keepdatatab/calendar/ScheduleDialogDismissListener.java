/*
 * Dialog button listener whose onClick is empty, so pressing that button triggers no action of its
 * own.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.DialogInterface;

class ScheduleDialogDismissListener implements DialogInterface.OnClickListener {

	final ScheduleListView listView;

	ScheduleDialogDismissListener(ScheduleListView listView) {
		this.listView = listView;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
