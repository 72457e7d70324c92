package asia.proxure.keepdatatab.phone;

import android.content.DialogInterface;

import asia.proxure.net.PhoneBookEntry;

/**
 * A share range was picked for a new entry: opens the editor with it. In trial mode the list
 * holds only personal and company-wide, which rangeValue maps.
 */
class ShareRangeListener implements DialogInterface.OnClickListener {
	final PbListView owner;
	private final PhoneBookEntry entry;
	private final int editMode;

	ShareRangeListener(PbListView owner, PhoneBookEntry entry, int editMode) {
		this.owner = owner;
		this.entry = entry;
		this.editMode = editMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		entry.setShareRange(owner.rangeValue(which));
		owner.showEditDialog(editMode, entry);
		owner.fillGroupSpinner(GroupSelectListener.choices(owner, entry.getShareRange()), false);
	}
}
