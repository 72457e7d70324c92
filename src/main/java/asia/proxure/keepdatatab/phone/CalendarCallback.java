package asia.proxure.keepdatatab.phone;

import java.util.List;

import asia.proxure.keepdatatab.LoginView;
import asia.proxure.keepdatatab.calendar.ScheduleLoadListener;
import asia.proxure.net.PhoneBookEntry;

/**
 * The department list (loaded by ScheduleListController, as the calendar's editor loads it) has
 * arrived: opens the entry editor with it and fills the group choices of the entry's range.
 */
class CalendarCallback implements ScheduleLoadListener {
	final PbListView owner;
	private final int editMode;
	private final PhoneBookEntry entry;

	CalendarCallback(PbListView owner, int editMode, PhoneBookEntry entry) {
		this.owner = owner;
		this.editMode = editMode;
		this.entry = entry;
	}

	@Override
	public void onLoaded(int code, List folders) {
		if (code == 401) {
			LoginView.logout(owner.context, 2);
			return;
		}
		owner.busyoList = folders;
		owner.showEditDialog(editMode, entry);
		owner.fillGroupSpinner(GroupSelectListener.choices(owner, entry.getShareRange()), false);
	}

	@Override
	public void onStatus(int status) {
		// only the department list is loaded here, which reports through onLoaded
	}
}
