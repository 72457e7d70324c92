/*
 * Opens the attachment file picker for a result under request code 1, which the memo activity's
 * result handling then receives.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Intent;
import android.view.View;

class AttachFileClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	AttachFileClickListener(BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,
				AttachFileSelectActivity.class);
		activity.startActivityForResult(intent, 1);
	}

}
