/*
 * Moves the calendar to the first day of the previous month when a network connection exists.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.DialogHelper;

class PrevMonthClickListener implements View.OnClickListener {

	final CalendarView view;
	
	PrevMonthClickListener(CalendarView param)
	{
		view = param;
	}

	@Override
	public void onClick(View v)
	{
		if(!DialogHelper.isNetworkConnected(view))
		{
			DialogHelper.showNetworkError(view);
			return;
		}
		// January wraps: month 0 becomes 12 and the year drops, so setDate receives month 11 of
		// the prior year.
		if(CalendarView.currentMonth == 0)
		{
			CalendarView.currentMonth = CalendarView.currentMonth + 12;
			CalendarView.currentYear = CalendarView.currentYear - 1;
		}
		view.setDate(CalendarView.currentYear, CalendarView.currentMonth - 1, 1);
	}
}
