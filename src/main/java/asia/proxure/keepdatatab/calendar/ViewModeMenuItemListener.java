/*
 * Acts on a view-mode choice from the calendar popup, but only while the network is connected.
 * Types 0 and 1 show a function-limit dialog when the calendar function flag is on. Otherwise type
 * 0 shows the schedule list and fetches it, and type 1 starts LogFetchThread behind a progress
 * dialog. Types 2 to 4 refresh the calendar's list in album, memo or audio mode.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.PopupItemCallback;
import asia.proxure.keepdatatab.util.Constants;

import java.util.List;

class ViewModeMenuItemListener implements PopupItemCallback {

	final ViewModeMenuClickListener menuHandler;
	private final List items;

	ViewModeMenuItemListener(ViewModeMenuClickListener menuHandler, List menuItems) {
		this.menuHandler = menuHandler;
		this.items = menuItems;
	}

	public void onItemSelected(int position, long id) {
		if (!DialogHelper.isNetworkConnected(this.menuHandler.calendarView)) {
			DialogHelper.showNetworkError(this.menuHandler.calendarView);
		} else {
			ListItem item = (ListItem) this.items.get(position);

			switch (item.getType()) {
			case 0:
				if (this.menuHandler.calendarView.database.isFlagOn(this.menuHandler.calendarView.database
						.getFuncCalendar())) {
					DialogHelper.showFunctionLimitDialog(this.menuHandler.calendarView);
				} else {
					this.menuHandler.calendarView.showScheduleList();
					this.menuHandler.calendarView.scheduleListView.getScheduleList();
				}
				break;
			case 1:
				if (this.menuHandler.calendarView.database.isFlagOn(this.menuHandler.calendarView.database
						.getFuncCalendar())) {
					DialogHelper.showFunctionLimitDialog(this.menuHandler.calendarView);
				} else {
					// A progress dialog is created only when none is open, so a repeated choice
					// reuses the existing one.
					if (this.menuHandler.calendarView.progressDialog == null) {
						this.menuHandler.calendarView.progressDialog = DialogHelper
								.createProgressDialog(this.menuHandler.calendarView);
					}
					LogFetchThread thread = new LogFetchThread(this.menuHandler.calendarView);
					thread.start();
				}
				break;
			case 2:
				this.menuHandler.calendarView.refreshList(Constants.ALBUM);
				break;
			case 3:
				this.menuHandler.calendarView.refreshList(Constants.MEMO);
				break;
			case 4:
				// Types outside 0 to 4 fall through the switch and do nothing.
				this.menuHandler.calendarView.refreshList(Constants.AUDIO);
			}
		}
	}
}
