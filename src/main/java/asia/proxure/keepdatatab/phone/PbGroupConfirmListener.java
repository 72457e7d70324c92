/*
 * Deletes view.pendingItem on a new thread once the user confirms, keeps its status in
 * pendingState and posts refreshTask through the handler; pendingItem must be set before the
 * answer arrives.
 */
package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.PageIndexListener;
import asia.proxure.net.WebApiClient;

/**
 * The group delete confirmation's answer: deletes pendingItem (DELETE /PHONEBOOKGROUP/<keyid>) off
 * the UI thread, then posts refreshTask.
 */
class PbGroupConfirmListener implements PageIndexListener, Runnable {
	final PbGroupListView view;

	PbGroupConfirmListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onIndexSelected(int index) {
		// A progress dialog that is already open is kept rather than opening another.
		if (view.progressDialog == null) {
			view.progressDialog = DialogHelper.createProgressDialog(view.context);
		}
		new Thread(this).start();
	}

	@Override
	public void run() {
		WebApiClient api = new WebApiClient(view.context);
		// pendingState carries the delete's status to refreshTask.
		view.pendingState = api.deleteEntry("/PHONEBOOKGROUP/" + view.pendingItem.getId(), false);
		// Posting moves the refresh back to the handler's thread.
		view.handler.post(view.refreshTask);
	}
}
