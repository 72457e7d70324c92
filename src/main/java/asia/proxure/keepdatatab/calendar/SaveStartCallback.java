package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.AppDialogs;
import asia.proxure.keepdatatab.ListenerCallback;

class SaveStartCallback implements ListenerCallback
{
	final ScheduleListView scheduleView;

	SaveStartCallback(ScheduleListView scheduleview)
	{
		scheduleView = scheduleview;
	}

	@Override
	public void onIndexSelected(int i)
	{
		// Runs once requestDelete is confirmed. It reuses the shared progress dialog or creates
		// one, then starts ScheduleFetchThread.
		if(scheduleView.progressDialog == null)
		{
			scheduleView.progressDialog = AppDialogs.createProgressDialog(scheduleView.context);
		}
		(new ScheduleFetchThread(scheduleView)).start();
	}

}
