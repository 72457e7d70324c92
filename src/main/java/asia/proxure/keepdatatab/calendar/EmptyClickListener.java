/*
 * Placeholder click handler passed to the dialog builder's Save button; it does nothing, and
 * SaveClickListener takes over the button after the dialog is shown.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.DialogInterface;

class EmptyClickListener implements android.content.DialogInterface.OnClickListener
{
	final ScheduleListView scheduleView;

	EmptyClickListener(ScheduleListView scheduleview)
	{
		scheduleView = scheduleview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
