/*
 * Closes the CalendarView's monthDialog when the bound view is clicked.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {

	final CalendarView view;
	
	DismissPopupClickListener(CalendarView param)
	{
		view = param;
	}

	@Override
	public void onClick(View v)
	{
		view.monthDialog.dismiss();
	}
}
