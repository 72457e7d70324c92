/*
 * Completion step held in ScheduleListView.listSaveEndRunnable, which acts on resultCode. It
 * dismisses and nulls the progress dialog. Success (0) closes the schedule dialog and calls the
 * optional threadEndListener with 0. A failure shows an error dialog for the code, and only a 401
 * also closes the schedule dialog.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.DialogHelper;

class ListSaveEndRunnable implements Runnable
{
	final ScheduleListView scheduleView;

	ListSaveEndRunnable(ScheduleListView scheduleview)
	{
		scheduleView = scheduleview;
	}

	@Override
	public void run()
	{
		if(scheduleView.progressDialog != null)
		{
			scheduleView.progressDialog.dismiss();
			scheduleView.progressDialog = null;
		}
		if(scheduleView.resultCode == 0)
		{
			scheduleView.dismissDialog();
			if(scheduleView.threadEndListener != null)
                        {                                        
				scheduleView.threadEndListener.onSelected(0);
                        }
		} else
		{
                       
			if(scheduleView.resultCode == 401) // 認証が無効になっている場合
                        {                               
				scheduleView.dismissDialog();
                        }
			// For any other failure code, the dialog remains open so its input is kept.
			new DialogHelper(scheduleView.context).showErrorDialog(scheduleView.resultCode);
		}
	}
}
