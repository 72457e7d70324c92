/*
 * On OK from the confirmation dialog, sets the memo activity to open mode 0 and then switches it
 * to editing. The mode is set first, before switchToEdit runs.
 */
package asia.proxure.keepdatatab.memo;

import android.content.DialogInterface;

class DuplicateConfirmListener implements DialogInterface.OnClickListener {

	final DuplicateConfirmClickListener owner;

	DuplicateConfirmListener( DuplicateConfirmClickListener dup ) {
		this.owner = dup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.openMode = 0;
        owner.activity.switchToEdit();
	}
}
