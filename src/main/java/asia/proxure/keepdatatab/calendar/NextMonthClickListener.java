/*
 * Moves the calendar to the first day of the following month when a network connection exists.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.DialogHelper;

class NextMonthClickListener implements View.OnClickListener {

	final CalendarView view;
	
	NextMonthClickListener(CalendarView param)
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
		// December wraps: month 11 becomes -1 and the year advances, so setDate receives month 0
		// of the new year.
		if(CalendarView.currentMonth == 11)
		{
			CalendarView.currentMonth = CalendarView.currentMonth - 12;
			CalendarView.currentYear = CalendarView.currentYear + 1;
		}
		view.setDate(CalendarView.currentYear, CalendarView.currentMonth + 1, 1);
	}
}
