/*
 * Hands the entry editor dialog's cancel answer to PbListView.close, the same call
 * CancelButtonListener makes.
 */
package asia.proxure.keepdatatab.phone;

import android.content.DialogInterface;

/**
 * The editor dialog's cancel button.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final PbListView owner;

	CancelClickListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored.
		owner.close();
	}
}
