/*
 * Applies the result of a schedule-list load. A nonzero resultCode closes any progress dialog and
 * shows the error. A code of 0 hands scheduleList to setSchList first and closes the dialog
 * afterwards. progressDialog is set to null after each dismissal so it is dismissed only once.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.DialogHelper;

class ScheduleListRefreshTask implements Runnable {

	final ScheduleListView view;

	ScheduleListRefreshTask(ScheduleListView param)
	{
		view = param;
	}

	@Override
	public void run()
	{
		if(view.resultCode != 0)
		{
			if(view.progressDialog != null)
			{
				view.progressDialog.dismiss();
				view.progressDialog = null;
			}
			(new DialogHelper(view.context)).showError(view.resultCode);
		} else
		{
			view.setSchList(view.scheduleList);
			if(view.progressDialog != null)
			{
				view.progressDialog.dismiss();
				view.progressDialog = null;
				return;
			}
		}
	}
}
