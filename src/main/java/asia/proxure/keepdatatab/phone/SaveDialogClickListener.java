/*
 * Forwards any press of the group editor dialog's button to saveGroup, the same method
 * SaveButtonClickListener calls.
 */
package asia.proxure.keepdatatab.phone;

import android.content.DialogInterface;

/**
 * The group editor's save button.
 */
class SaveDialogClickListener implements DialogInterface.OnClickListener {
	final PbGroupListView view;

	SaveDialogClickListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.saveGroup();
	}
}
