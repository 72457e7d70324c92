/*
 * Fills the calendar's day-cell grid for the month held in CalendarView's static current year,
 * month and day. When a network connection exists, it then asks the view to mark days that have
 * events across the previous, current and next months shown. It runs as a separate thread but
 * writes straight into the view's fields and cells. It ends by posting the view's reloadTask to
 * the view's handler, which runs the follow-up there. Without a connection it sets errorCode to 99
 * for the follow-up to report.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.DialogHelper;

import java.util.Calendar;

class CalendarLayoutThread extends Thread {

	final CalendarView view;

	CalendarLayoutThread(CalendarView param)
	{
		view = param;
	}

	@Override
	public void run()
	{
		// This calendar holds the selected day and is only used through getActualMaximum to get
		// the month's length.
		Calendar calendar = Calendar.getInstance();
		calendar.set(CalendarView.currentYear, CalendarView.currentMonth, CalendarView.currentDay);
		Calendar firstDay = Calendar.getInstance();
		firstDay.set(CalendarView.currentYear, CalendarView.currentMonth, 1);
		int i = firstDay.get(Calendar.DAY_OF_WEEK);
		// Cells start on Monday. DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so a month starting
		// on Wednesday (4) gives (4-2+7)%7 = 2 leading cells, and one starting on Sunday gives 6.
		// monthLength receives this leading-cell count.
		view.monthLength = (i + -2 + 7) % 7;
		// firstWeekOffset receives the number of days in the current month, e.g. 31.
		view.firstWeekOffset = calendar.getActualMaximum(Calendar.DATE);
		calendar = Calendar.getInstance();
		calendar.set(CalendarView.currentYear, CalendarView.currentMonth, CalendarView.currentDay);
		// Calendar.add keeps the result inside the previous month even when the current day is 31,
		// so the year and month read next are that month's.
		calendar.add(Calendar.MONTH, -1);
		int prevYear = calendar.get(Calendar.YEAR);
		int prevMonth = calendar.get(Calendar.MONTH);
		// First previous-month day on screen: with a 30-day previous month and 2 leading cells
		// this is 30-2+1 = 29, so cells 0 and 1 show 29 and 30.
		int prevStartDay = (calendar.getActualMaximum(Calendar.DATE) - view.monthLength) + 1;
		int prevDay = prevStartDay;
		calendar = Calendar.getInstance();
		calendar.set(CalendarView.currentYear, CalendarView.currentMonth, CalendarView.currentDay);
		calendar.add(Calendar.MONTH, 1);
		int nextYear = calendar.get(Calendar.YEAR);
		int nextMonth = calendar.get(Calendar.MONTH);
		// Clears the highlight on the old selection; the current-month loop below sets the new
		// one.
		if(view.selectedDate != null)
			view.selectedDate.setActive(false);
		// fill the grid: last days of the previous month, this month, first days of the next month
		int cell;
		// prevDay advances in the loop header and cell advances in the body. Kind 4 is the kind
		// given to every cell outside the current month.
		for(cell = 0; cell < view.monthLength; prevDay++)
		{
			view.calDateViews[cell].setText(String.valueOf(prevDay));
			view.calDateViews[cell].setYear(prevYear);
			view.calDateViews[cell].setMonth(prevMonth);
			view.calDateViews[cell].setDay(prevDay);
			view.calDateViews[cell].setIndex(cell);
			view.calDateViews[cell].setKind(4);
			view.calDateViews[cell].setAfternoon(false);
			view.calDateViews[cell].setMorning(false);
			cell++;
		}

		cell = view.monthLength;
		for(int day = 0; day < view.firstWeekOffset; day++)
		{
			// Reuses calendar, which last pointed at the next month, only to read each day's
			// weekday.
			calendar.set(CalendarView.currentYear, CalendarView.currentMonth, day + 1);
			view.calDateViews[cell].setText(String.valueOf(day + 1));
			view.calDateViews[cell].setYear(CalendarView.currentYear);
			view.calDateViews[cell].setMonth(CalendarView.currentMonth);
			view.calDateViews[cell].setDay(day + 1);
			view.calDateViews[cell].setIndex(cell);
			view.calDateViews[cell].setKind(0);
			view.calDateViews[cell].setAfternoon(false);
			view.calDateViews[cell].setMorning(false);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// Sunday gets kind 2 and Saturday kind 1. The today check after them overrides either
			// one with kind 3.
			if(dayOfWeek == 1)
				view.calDateViews[cell].setKind(2);
			if(dayOfWeek == 7)
				view.calDateViews[cell].setKind(1);
			Calendar today = Calendar.getInstance();
			if(calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) && day + 1 == today.get(Calendar.DATE))
				view.calDateViews[cell].setKind(3);
			// The cell for currentDay becomes the active one. Its index is stored so
			// DayCellClickListener can deactivate it on the next tap.
			if(CalendarView.currentDay == day + 1)
			{
				view.calDateViews[cell].setActive(true);
				view.selectedDate = view.calDateViews[cell];
				view.selectedIndex = cell;
			}
			cell++;
		}

		int nextDay = 0;
		// The remaining cells continue with next month's days from 1. With 2 leading cells and 31
		// current days, cell starts here at 33.
		for(int idx = cell; idx < view.calDateViews.length; idx++)
		{
			view.calDateViews[idx].setText(String.valueOf(nextDay + 1));
			view.calDateViews[idx].setYear(nextYear);
			view.calDateViews[idx].setMonth(nextMonth);
			view.calDateViews[idx].setDay(nextDay + 1);
			view.calDateViews[idx].setIndex(idx);
			view.calDateViews[idx].setKind(4);
			view.calDateViews[idx].setAfternoon(false);
			view.calDateViews[idx].setMorning(false);
			nextDay++;
		}

		if(!DialogHelper.isNetworkConnected(view))
		{
			view.errorCode = 99;
		} else{
			int [] years = new int[3];
			
			years[0] = prevYear;
			years[1] = CalendarView.currentYear;
			years[2] = nextYear;
			int [] months = new int[3];
			
			months[0] = prevMonth;
			months[1] = CalendarView.currentMonth;
			months[2] = nextMonth;
			// cell is now the index just past the last current-month cell. It is passed along with
			// prevStartDay, the first previous-month day on screen.
			view.markDaysWithEvents(years, months, prevStartDay, cell);
		}

		// Posted whether or not the network check passed, so the follow-up always runs after
		// layout.
		view.handler.post(view.reloadTask);
		return;
	}


}
