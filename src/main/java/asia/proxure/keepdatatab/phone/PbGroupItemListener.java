package asia.proxure.keepdatatab.phone;

import android.view.View;

import asia.proxure.net.PhoneGroup;

/**
 * A group row's menu button (its tag holds the group): opens the group editor. As for entries
 * (PbListView.showShareMenu), it is read-only (4) while the phone book function flag is on; else
 * the user's own group is editable (2), another user's shared group opens in mode 3, any other in
 * mode 4.
 */
class PbGroupItemListener implements View.OnClickListener {
	final PbGroupListView view;

	PbGroupItemListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		PhoneGroup group = (PhoneGroup) v.getTag();
		int mode = 4;
		if (!view.database.isFlagOn(view.database.getFuncPBookAndGroup())) {
			if (group.isOwner()) {
				mode = 2;
			} else if (group.isShared()) {
				mode = 3;
			}
		}
		view.showEditDialog(mode, group);
	}
}
