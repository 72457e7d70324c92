/*
 * Deletes owner.pendingEntry on a new thread once the user confirms, then gives the result to
 * owner.reloadTask through the handler; pendingEntry must be set before the answer arrives.
 */
package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.PageIndexListener;
import asia.proxure.net.WebApiClient;

/**
 * The delete confirmation's answer: deletes pendingEntry (DELETE /PHONEBOOK/<keyid>) off the UI
 * thread, then posts reloadTask.
 */
class DeleteCallback implements PageIndexListener, Runnable {
	final PbListView owner;

	DeleteCallback(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onIndexSelected(int index) {
		// A progress dialog that is already open is reused rather than stacked.
		if (owner.progressDialog == null) {
			owner.progressDialog = DialogHelper.createProgressDialog(owner.context);
		}
		new Thread(this).start();
	}

	@Override
	public void run() {
		WebApiClient api = new WebApiClient(owner.context);
		// The delete's status goes into loadCount for reloadTask to read.
		owner.loadCount = api.deleteEntry("/PHONEBOOK/" + owner.pendingEntry.getEntryId(), false);
		// Posting moves the reload back to the handler's thread.
		owner.handler.post(owner.reloadTask);
	}
}
