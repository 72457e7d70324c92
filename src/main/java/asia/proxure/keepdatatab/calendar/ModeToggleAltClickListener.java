/*
 * Opens the CalendarView's month picker through showMonthPicker when the bound view is clicked.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

class ModeToggleAltClickListener implements View.OnClickListener {

	final CalendarView view;
	
	ModeToggleAltClickListener(CalendarView param)
	{
		view = param;
	}

	@Override
	public void onClick(View v)
	{
		view.showMonthPicker();
	}
}
