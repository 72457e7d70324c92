/*
 * Makes the event and place fields focusable on touch-down (action 0, MotionEvent.ACTION_DOWN),
 * since bindViews creates them unfocusable. Returning false leaves the touch to the view's own
 * handling.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements android.view.View.OnTouchListener
{
	final ScheduleListView scheduleView;

	FocusOnTouchListener(ScheduleListView scheduleview)
	{
		scheduleView = scheduleview;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		int i = motionevent.getAction();
		if(i == 0)
		{
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
		}
		return false;
	}
}
