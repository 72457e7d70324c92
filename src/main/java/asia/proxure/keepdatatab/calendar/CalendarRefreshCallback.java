/*
 * Re-applies the calendar's current year, month and day through setDate whenever a selection
 * callback fires; the selected id is not used.
 */
package asia.proxure.keepdatatab.calendar;

class CalendarRefreshCallback implements SelectionListener {

    final CalendarView calendarView;

    CalendarRefreshCallback(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    public void onSelected(int id) {
        this.calendarView.setDate(this.calendarView.currentYear,
                this.calendarView.currentMonth,
                this.calendarView.currentDay);
    }
}
