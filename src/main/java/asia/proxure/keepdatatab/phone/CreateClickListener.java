package asia.proxure.keepdatatab.phone;

import android.view.View;

import asia.proxure.net.PhoneBookEntry;
import asia.proxure.net.PhoneGroup;

/**
 * The create button: a new group while the group list shows, otherwise a new contact (its share
 * range is asked first). Both start personal and not shared.
 */
class CreateClickListener implements View.OnClickListener {
	final PhonebookActivity activity;

	CreateClickListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.tabHost.getVisibility() != View.VISIBLE && activity.pbGroupListView != null) {
			PhoneGroup group = new PhoneGroup();
			group.setRange("0");
			group.setShared("0");
			activity.pbGroupListView.showEditDialog(0, group);
		} else {
			PhoneBookEntry entry = new PhoneBookEntry();
			entry.setShareRange("0");
			entry.setShared("0");
			activity.pbListView.showShareRange(0, entry);
		}
	}
}
