/*
 * Updates the calendar screen after a background load. It closes any progress dialog, redraws the
 * first 42 day cells, sets the title to the selected date and shows the schedule list. errorCode
 * decides what follows: 0 loads the schedule list, 99 reports a network error, and any other value
 * is shown as an error.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.DialogHelper;

class RefreshCalendarTask implements Runnable {

	final CalendarView view;
	
	RefreshCalendarTask(CalendarView param)
	{
		view = param;
	}

	@Override
	public void run()
	{
		if(view.progressDialog != null)
		{
			view.progressDialog.dismiss();
			// Cleared after dismissal so a later run does not dismiss the same dialog again.
			view.progressDialog = null;
		}
		for(int i = 0; i < 42; i++)
			view.calDateViews[i].invalidate();

		view.monthTitleText.setText(view.formatEventTitle(view.selectedDate.getYear(), view.selectedDate.getMonth() + 1, view.selectedDate.getDay()));
		view.showScheduleList();
		if(view.errorCode == 0)
		{
			view.scheduleListView.getScheduleList();
			return;
		}
		if(view.errorCode == 99)
		{
			DialogHelper.showNetworkError(view);
			return;
		} else
		{
			(new DialogHelper(view.getApplicationContext())).showError(view.errorCode);
			return;
		}
	}
}
