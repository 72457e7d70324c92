/*
 * Dialog button for pasting with editing, the only paste button that passes true as the edit flag,
 * with request 8.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class PasteWithEditListener implements DialogInterface.OnClickListener {
	PasteWithEditListener(PasteClickListener owner) {
		this.owner = owner;
	}

	final PasteClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.pasteOrCopyItems(null, true, 8);
	}

}
