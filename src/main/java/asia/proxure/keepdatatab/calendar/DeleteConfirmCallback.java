package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.PageIndexListener;

class DeleteConfirmCallback implements PageIndexListener
{
	final ScheduleListView scheduleView;

	DeleteConfirmCallback(ScheduleListView scheduleview)
	{
		scheduleView = scheduleview;
	}

	@Override
	public void onIndexSelected(int i)
	{
		// Runs once requestDelete is confirmed. It reuses the shared progress dialog or creates
		// one, then starts ScheduleDeleteThread.
		if(scheduleView.progressDialog == null)
		{
			scheduleView.progressDialog = DialogHelper.createProgressDialog(scheduleView.context);
		}
		(new ScheduleDeleteThread(scheduleView)).start();
	}

}
