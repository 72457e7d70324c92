/*
 * Fetches the log entries for CalendarView's current day on a worker thread, stores them in
 * eventList, and then posts refreshTask to the view's handler. A one-entry result carries a status
 * code: 404 empties the list, and any other nonzero code is saved in errorCode.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.net.LogEntry;
import asia.proxure.net.WebApiClient;

class LogFetchThread extends Thread
{

	final CalendarView view;
	
	LogFetchThread(CalendarView param) 
	{
		view = param;
	}

	@Override
	public void run()
	{
		// Reset first so a code left over from an earlier run is not reported.
		view.errorCode = 0;
		WebApiClient webapiclient = new WebApiClient(view);
		// Calendar months are 0-based; listLogs is given the 1-based month.
		view.eventList = webapiclient.listLogs(CalendarView.currentYear, CalendarView.currentMonth + 1, CalendarView.currentDay);
		// a single entry carries the result code; 404 means no logs for the day
		if(view.eventList.size() == 1)
		{
			int i = ((LogEntry)view.eventList.get(0)).getCode();
			if(i != 0)
				if(i == 404)
				{
					view.eventList.clear();
				} else
				{
					view.errorCode = i;
					view.handler.post(view.refreshTask);
					return;
				}
		}
		view.handler.post(view.refreshTask);
	}
}
