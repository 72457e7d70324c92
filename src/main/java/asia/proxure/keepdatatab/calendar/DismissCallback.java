/*
 * Listener for the discard-changes confirmation shown by onCloseRequested; it ignores the selected
 * index and closes the schedule dialog.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.PageIndexListener;

class DismissCallback implements PageIndexListener
{
	final ScheduleListView scheduleView;

	DismissCallback(ScheduleListView scheduleview)
	{
		scheduleView = scheduleview;
	}

	@Override
	public void onIndexSelected(int i)
	{
		scheduleView.dismissDialog();
	}
}
