/*
 * Click handler that lets CalendarView start creating a schedule; the only check made first is
 * AppSettings.isDisabled.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.util.AppSettings;

class ScheduleCreateClickListener implements View.OnClickListener {

	final CalendarView view;

	ScheduleCreateClickListener(CalendarView param)
	{
		view = param;
	}

	@Override
	public void onClick(View v)
	{
		// Does nothing while NetworkConfig reports disabled.
		if(!AppSettings.isDisabled())
			view.createSchedule();
	}
	
}
