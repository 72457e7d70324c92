package asia.proxure.keepdatatab.phone;

import android.content.DialogInterface;

/**
 * The group editor's delete button: asks to delete the group.
 */
class DeleteDialogClickListener implements DialogInterface.OnClickListener {
	final PbGroupListView view;

	DeleteDialogClickListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.sendPbItem(view.pbEntry);
	}
}
