/*
 * Forwards the editor dialog's button press to the owning list's save method, whichever button
 * fired it.
 */
package asia.proxure.keepdatatab.phone;

import android.content.DialogInterface;

/**
 * The editor dialog's save button.
 */
class SaveClickListener implements DialogInterface.OnClickListener {
	final PbListView owner;

	SaveClickListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.save();
	}
}
