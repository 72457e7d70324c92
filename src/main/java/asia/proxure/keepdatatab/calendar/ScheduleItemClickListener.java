/*
 * Item-click handler of the schedule list; the tapped row's entry goes to openSchedule, which
 * checks the network and picks the dialog mode.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;
import android.widget.AdapterView;

class ScheduleItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final ScheduleListView scheduleView;

	ScheduleItemClickListener(ScheduleListView scheduleview)
	{
		scheduleView = scheduleview;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int id, long l)
	{
		scheduleView.openSchedule(scheduleView.scheduleAdapter.getItemAt(id));
	}
}
