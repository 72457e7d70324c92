/*
 * Handles the paste button. An empty clipboard hides the button and stops, and without a network
 * an error is shown. Items copied from a share folder are pasted at once. Otherwise a confirmation
 * dialog asks first: it offers paste with and without editing when the current folder is a share
 * folder, and a single OK button otherwise.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import asia.proxure.keepdatatab.util.ResourceLookup;

import jp.co.nsw.appnowtab.R;

class PasteClickListener implements View.OnClickListener {
	PasteClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		if (ClipboardStore.getStoredItems().size() == 0) {
			owner.pasteButton.setVisibility(View.GONE);
			return;
		} else if (!DialogHelper.isNetworkConnected(owner)) {
			DialogHelper.showNetworkError(owner);
			return;
		} else if (ClipboardStore.isShareFolder()) {
			owner.pasteOrCopyItems(null, false, 8);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner);
			builder.setTitle(R.string.btn_paste);
			builder.setMessage(R.string.pastes_message);
			if (owner.isShareFolder()) {
				builder.setPositiveButton(R.string.btn_paste_hasEdit, new PasteWithEditListener(this));
				builder.setNeutralButton(R.string.btn_paste_noEdit, new PasteNoEditListener(this));
			} else {
				builder.setPositiveButton(ResourceLookup.getOkButtonId(), new PasteDefaultListener(this));
			}
			builder.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

}
