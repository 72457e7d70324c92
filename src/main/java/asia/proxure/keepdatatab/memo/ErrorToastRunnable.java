/*
 * Closes and clears any progress dialog on the memo screen, then shows a toast. It is the
 * no-SD-card message when the pending action is 14, and the file access error otherwise.
 */
package asia.proxure.keepdatatab.memo;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class ErrorToastRunnable implements Runnable {

	final BinderMemoActivity activity;

	ErrorToastRunnable(BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			// Nulling the field means the dialog is never dismissed twice and a later step creates
			// a fresh one.
			activity.progressDialog = null;
		}
        if (activity.pendingAction == 14) {
            Toast.makeText(activity,
                    R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity,
                    R.string.file_access_error, Toast.LENGTH_SHORT)
                    .show();
        }
	}
}
