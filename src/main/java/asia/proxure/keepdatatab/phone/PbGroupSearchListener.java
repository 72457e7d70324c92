package asia.proxure.keepdatatab.phone;

import android.view.View;

import asia.proxure.net.PhoneGroup;

import jp.co.nsw.appnowtab.R;

/**
 * The phone book screen's side of the group list. A reload drops the group filter, whose group may
 * be gone, and reloads the phone book, whose groups the contact editor offers; a picked group
 * switches to the contacts, filtered to that group (matchesContact).
 */
class PbGroupSearchListener implements OnPbSearchListener {
	final PhonebookActivity activity;

	PbGroupSearchListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch() {
		activity.filterAccount = null;
		activity.pbListView.getPhonebookList();
	}

	@Override
	public void onGroupSelected(PhoneGroup group) {
		activity.tabHost.setVisibility(View.VISIBLE);
		ChangeMenuClickListener.groupView(activity).setVisibility(View.GONE);
		activity.createButton.setImageResource(R.drawable.ic_card_new_on);
		activity.groupNameText.setText(group.getName());
		activity.filterAccount = group;
		activity.startSearch();
	}
}
