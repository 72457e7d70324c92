/*
 * Handles a tap on a day cell when a network connection exists. It makes the tapped cell the
 * selection and copies its date into CalendarView's static current date. A cell from the previous
 * or next month reloads the calendar at that date through setDate. A cell inside the shown month
 * is highlighted in place, and its schedule list is fetched.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.DialogHelper;

class DayCellClickListener implements View.OnClickListener {

	final CalendarView view;
	
	DayCellClickListener(CalendarView param)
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
		
		view.selectedDate = (CalDateView)v;
		CalendarView.currentYear = view.selectedDate.getYear();
		CalendarView.currentMonth = view.selectedDate.getMonth();
		CalendarView.currentDay = view.selectedDate.getDay();
		int i = view.selectedDate.getIndex();
		int j = view.monthLength;
		// j is the first and k the last grid index of the current month. With 2 leading cells and
		// 31 days, j=2 and k=32.
		int k = (view.monthLength + view.firstWeekOffset) - 1;
		// Deactivates the previously selected cell through its stored index, before selectedIndex
		// is overwritten.
		view.calDateViews[view.selectedIndex].setActive(false);
		view.calDateViews[view.selectedIndex].invalidate();
		view.selectedIndex = i;
		view.selectedDate = view.calDateViews[view.selectedIndex];
		// a cell outside the shown month switches the calendar to that month
		if(i > k || i < j)
		{
			view.setDate(view.selectedDate.getYear(), view.selectedDate.getMonth(), view.selectedDate.getDay());
			return;
		} else
		{
			view.selectedDate.setActive(true);
			view.selectedDate.invalidate();
			// Cells store 0-based months, so 1 is added for the title.
			view.monthTitleText.setText(view.formatEventTitle(view.selectedDate.getYear(), view.selectedDate.getMonth() + 1, view.selectedDate.getDay()));
			view.showScheduleList();
			view.scheduleListView.getScheduleList();
			return;
		}
	}
}
