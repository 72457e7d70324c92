/*
 * Copy-button handler that asks for confirmation before copying the memo text, using the shared
 * OK, Cancel and title resources from ResourceLookup.
 */
package asia.proxure.keepdatatab.memo;

import android.app.AlertDialog;
import android.view.View;

import asia.proxure.keepdatatab.util.ResourceLookup;

import jp.co.nsw.appnowtab.R;

class MemoCopyClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	MemoCopyClickListener(BinderMemoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ResourceLookup.getConfirmTitleId());
		builder.setMessage(R.string.bindermemo_memo_copy);
		// Only OK copies. Cancel has no listener, so it just closes the dialog.
		builder.setPositiveButton(ResourceLookup.getOkButtonId(),
				new MemoCopyDialogListener(this));
		builder.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
		builder.create().show();
	}
}
