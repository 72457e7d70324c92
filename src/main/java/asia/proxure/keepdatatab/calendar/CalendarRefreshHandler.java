/*
 * Android Handler that redraws the calendar on any message by passing the calendar's own current
 * year, month and day back to setDate; the message content is ignored.
 */
package asia.proxure.keepdatatab.calendar;

import android.os.Handler;
import android.os.Message;

class CalendarRefreshHandler extends Handler {

	final CalendarView calendarView;

	CalendarRefreshHandler(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	@Override
	public void handleMessage(Message message) {
		this.calendarView.setDate(this.calendarView.currentYear,
				this.calendarView.currentMonth,
				this.calendarView.currentDay);
	}
}
