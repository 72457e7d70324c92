/*
 * Shows a confirmation dialog for the memo. OK hands off to DuplicateConfirmListener, which
 * switches the memo screen into editing.
 */
package asia.proxure.keepdatatab.memo;

import android.app.AlertDialog;
import android.view.View;

import asia.proxure.keepdatatab.util.ResourceLookup;

import jp.co.nsw.appnowtab.R;

class DuplicateConfirmClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	DuplicateConfirmClickListener( BinderMemoActivity act ) {
		this.activity = act;
	}
	@Override
	public void onClick(View view) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ResourceLookup.getConfirmTitleId());
		builder.setMessage(R.string.bindermemo_memo_fukusei);
		builder.setPositiveButton(ResourceLookup.getOkButtonId(),
				new DuplicateConfirmListener(this));
		// Cancel has no listener, so it only closes the dialog.
		builder.setNegativeButton(ResourceLookup.getCancelButtonId(),
				null);
		AlertDialog userMenu = builder.create();
		userMenu.show();
	}
}
