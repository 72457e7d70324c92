/*
 * Runs on the UI thread when a worker finishes without stopping early. It closes the progress
 * dialog and reports resultCode to the listener. For modes 17 and 18 it also summarises the batch.
 */
package asia.proxure.keepdatatab;

import android.widget.Toast;

import asia.proxure.keepdatatab.util.ResourceLookup;

class ActionFinishRunnable implements Runnable {

	final FileActionHandler owner;

	ActionFinishRunnable(FileActionHandler fileActionHandler) {
		this.owner = fileActionHandler;
	}

	public void run() {
		if (this.owner.progressDialog != null) {
			this.owner.progressDialog.dismiss();
			this.owner.progressDialog = null;
		}

		if (this.owner.resultListener != null) {
			this.owner.resultListener.onStatus(this.owner.resultCode);
		}

		if (this.owner.mode == 17 || this.owner.mode == 18) {
			// Items that ActionThread could not process were collected in errorMessages. If there
			// are any, they are listed in a dialog under a heading; otherwise a single toast
			// reports the result.
			if (this.owner.errorMessages.length() > 0) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(ResourceLookup.getFilesLockErrorText(this.owner.context, this.owner.mode));
				buffer.append("\n" + this.owner.errorMessages);

				this.owner.showMessageDialog(buffer.toString(), false);
			} else {
				Toast.makeText(this.owner.context, ResourceLookup.getLockResultId(this.owner.mode),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
