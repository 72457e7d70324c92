/*
 * Jumps the calendar to today's date when a network connection exists, and shows the network error
 * otherwise.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.DialogHelper;

import java.util.Calendar;

class TodayClickListener implements View.OnClickListener {

	final CalendarView view;
	
	TodayClickListener(CalendarView param)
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
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based, the same form the other listeners pass to setDate.
		view.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
