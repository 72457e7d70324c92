/*
 * Hands the group editor dialog's cancel answer to confirmClose, the same call
 * CancelButtonClickListener makes.
 */
package asia.proxure.keepdatatab.phone;

import android.content.DialogInterface;

/**
 * The group editor's cancel button.
 */
class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final PbGroupListView view;

	CancelDialogClickListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored.
		view.confirmClose();
	}
}
