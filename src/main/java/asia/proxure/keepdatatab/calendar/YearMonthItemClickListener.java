/*
 * Handles a pick in the month picker when a network connection exists. It works out the year and
 * month from the item position, closes monthDialog and reloads the calendar at day 1 of that
 * month.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;
import android.widget.AdapterView;

import asia.proxure.keepdatatab.DialogHelper;

class YearMonthItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final CalendarView view;
	
	YearMonthItemClickListener(CalendarView param)
	{
		view = param;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View v, int i, long l)
	{
		if(!DialogHelper.isNetworkConnected(view))
		{
			DialogHelper.showNetworkError(view);
			return;
		}
		
		// the picker shows three years starting with the year before the selected one
		int year = (i / 12 + view.selectedDate.getYear()) - 1;
		// The month is the 0-based position within its year: position 25 gives the year after the
		// selected one and month index 1.
		int month = i % 12;
		view.monthDialog.dismiss();
		view.setDate(year, month, 1);
	}
}
