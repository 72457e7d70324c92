/*
 * Builds the view-mode popup for the calendar with five rows: event, log, album, memo and audio,
 * typed 0 to 4 in that order. It shows the popup at the tapped view and routes the user's choice
 * to ViewModeMenuItemListener, which switches on those type numbers.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.PopupMenuWindow;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnowtab.R;

class ViewModeMenuClickListener implements View.OnClickListener {

	final CalendarView calendarView;

	ViewModeMenuClickListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	public void onClick(View v) {
		List menuItems = new ArrayList();
		ListItem item = new ListItem();
		item.setType(0);
		item.setTitle(this.calendarView.getString(R.string.btn_event));
		menuItems.add(item);

		item = new ListItem();
		item.setType(1);
		item.setTitle(this.calendarView.getString(R.string.btn_log));
		menuItems.add(item);

		item = new ListItem();
		item.setType(2);
		item.setTitle(this.calendarView.getString(R.string.btn_album));
		menuItems.add(item);

		item = new ListItem();
		item.setType(3);
		item.setTitle(this.calendarView.getString(R.string.btn_memo));
		menuItems.add(item);

		item = new ListItem();
		item.setType(4);
		item.setTitle(this.calendarView.getString(R.string.btn_audio));
		menuItems.add(item);

		PopupMenuWindow popup = new PopupMenuWindow(this.calendarView, v);
		popup.setItems(menuItems);
		popup.showList(120, 16.0F);
		// The callback receives the same menuItems list, so a selected position resolves to the
		// row type set above.
		popup.setItemCallback(new ViewModeMenuItemListener(this, menuItems));
	}
}
