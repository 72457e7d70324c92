/*
 * Dialog button for pasting without editing; it makes the same pasteOrCopyItems call as the plain
 * OK button, with the edit flag false.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class PasteNoEditListener implements DialogInterface.OnClickListener {
	PasteNoEditListener(PasteClickListener owner) {
		this.owner = owner;
	}

	final PasteClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.pasteOrCopyItems(null, false, 8);
	}

}
