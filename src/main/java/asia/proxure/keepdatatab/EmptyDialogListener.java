/*
 * Dialog click handler for the search result view whose onClick takes no action, so the button
 * only has the effect the dialog itself gives it.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	EmptyDialogListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
