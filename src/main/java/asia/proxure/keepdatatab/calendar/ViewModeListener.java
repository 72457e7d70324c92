/*
 * Reacts to a load status for the mode fixed at construction. On code 0 with the album, memo or
 * audio mode, it hides the schedule and integrated lists, shows the file list and labels the menu
 * button for that mode. Any other code or mode leaves the screen unchanged, and onLoaded ignores
 * its data.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import java.util.List;

import asia.proxure.keepdatatab.util.Constants;
import jp.co.nsw.appnowtab.R;

class ViewModeListener implements ScheduleLoadListener {

	private final int mode;
	final CalendarView view;
	
	ViewModeListener(CalendarView param, int viewMode)
	{
		view = param;
		mode = viewMode;
	}

	@Override
	public void onLoaded(int i, List list){}
	
	@Override
	public void onStatus(int code)
	{
		if(code == 0)
		{
			if(mode == Constants.MODE_ALBUM){
				view.scheduleListView.setVisibility(View.GONE);
				view.integratedListView.setVisibility(View.GONE);
				view.fileListView.setVisibility(View.VISIBLE);
				view.changeMenuButton.setText(R.string.btn_album);
			}else if(mode == Constants.MODE_MEMO){
				view.scheduleListView.setVisibility(View.GONE);
				view.integratedListView.setVisibility(View.GONE);
				view.fileListView.setVisibility(View.VISIBLE);
				view.changeMenuButton.setText(R.string.btn_memo);
			}else if(mode == Constants.MODE_AUDIO){
				view.scheduleListView.setVisibility(View.GONE);
				view.integratedListView.setVisibility(View.GONE);
				view.fileListView.setVisibility(View.VISIBLE);
				view.changeMenuButton.setText(R.string.btn_audio);
			}
		}
	}
}
