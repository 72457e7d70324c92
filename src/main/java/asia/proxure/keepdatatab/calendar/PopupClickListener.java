package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.util.AppSettings;

class PopupClickListener implements View.OnClickListener {

	final CalendarView view;

	PopupClickListener(CalendarView param)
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
