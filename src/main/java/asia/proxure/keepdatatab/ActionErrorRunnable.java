/*
 * Runs on the UI thread after ActionThread or RenameThread posts it through the owner's handler,
 * and turns the owner's resultCode into a message for the user. It first dismisses and clears the
 * shared progress dialog, so the next operation creates a fresh one. It then picks a toast by
 * status, and for 409 the owner's mode also chooses which text is shown.
 */
package asia.proxure.keepdatatab;

import android.widget.Toast;

import asia.proxure.keepdatatab.util.ResourceLookup;

class ActionErrorRunnable implements Runnable {

	final FileActionHandler owner;

	ActionErrorRunnable(FileActionHandler fileActionHandler) {
		this.owner = fileActionHandler;
	}

	public void run() {
		if (this.owner.progressDialog != null) {
			this.owner.progressDialog.dismiss();
			this.owner.progressDialog = null;
		}

		// Status values without their own case fall back to DialogHelper.showErrorToast, which
		// also receives the mode.
		switch (this.owner.resultCode) {
		case 404:
			Toast.makeText(this.owner.context, ResourceLookup.getFileNotFoundText(this.owner.context, false),
					Toast.LENGTH_LONG).show();
			break;
		case 409:
			// For 409 only modes 6, 17 and 18 show anything, so any other mode leaves the error
			// without a message.
			if (this.owner.mode == 6) {
				Toast.makeText(this.owner.context, ResourceLookup.getBinderErrorId(this.owner.operationType),
						Toast.LENGTH_LONG).show();
			} else if (this.owner.mode == 17) {
				// The text depends on the item's starred flag and remote id. For a single item,
				// ActionThread copies the remote id from the 409 response before posting. Only
				// this branch also reports the code to the listener.
				String msgId = ResourceLookup.getOtherUserMessageText(this.owner.context,
						this.owner.currentItem.isStarred(), this.owner.currentItem.getRemoteId());

				// Items that are not starred get the redo text appended to the message.
				if (!this.owner.currentItem.isStarred()) {
					msgId += ResourceLookup.getRedoText(this.owner.context);
				}

				Toast.makeText(this.owner.context, msgId, Toast.LENGTH_LONG).show();

				if (this.owner.resultListener != null) {
					this.owner.resultListener.onStatus(this.owner.resultCode);
				}
			} else if (this.owner.mode == 18) {
				Toast.makeText(this.owner.context, ResourceLookup.getFileOperationErrorId(this.owner.mode),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 507:
			Toast.makeText(this.owner.context, ResourceLookup.getStorageOversizeText(this.owner.context),
					Toast.LENGTH_LONG).show();
			break;
		case 4092:
			Toast.makeText(this.owner.context,
					ResourceLookup.getCopyingConflictText(this.owner.context, false, this.owner.mode),
					Toast.LENGTH_LONG).show();
			break;
		case 4093:
			Toast.makeText(this.owner.context, ResourceLookup.getCopyingWaitText(this.owner.context, false),
					Toast.LENGTH_LONG).show();
			break;
		default:
			DialogHelper dialogHelper = new DialogHelper(this.owner.context);
			dialogHelper.showErrorToast(this.owner.resultCode, this.owner.mode);
		}
	}
}
