package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * Switches between the contacts (the index tabs) and the group list.
 */
class ChangeMenuClickListener implements View.OnClickListener {
	final PhonebookActivity activity;

	ChangeMenuClickListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	/** The group list of this session: groups, or share ranges in CTC sessions. */
	static View groupView(PhonebookActivity activity) {
		return activity.pbGroupListView != null ? activity.pbGroupListView : activity.pbGroupListViewCtc;
	}

	@Override
	public void onClick(View v) {
		boolean showContacts = activity.tabHost.getVisibility() != View.VISIBLE;
		activity.tabHost.setVisibility(showContacts ? View.VISIBLE : View.GONE);
		groupView(activity).setVisibility(showContacts ? View.GONE : View.VISIBLE);
		activity.refreshView();
	}
}
