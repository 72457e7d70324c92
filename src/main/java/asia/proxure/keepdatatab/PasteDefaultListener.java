/*
 * Dialog OK button that pastes the clipboard into the search result view with the edit flag false
 * and request 8.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class PasteDefaultListener implements DialogInterface.OnClickListener {
	PasteDefaultListener(PasteClickListener owner) {
		this.owner = owner;
	}

	final PasteClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.pasteOrCopyItems(null, false, 8);
	}

}
