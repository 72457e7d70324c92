package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;

/**
 * After a delete: closes the editor if it was open and reloads the phone book, or shows the error.
 */
class ReloadTask implements Runnable {
	final PbListView owner;

	ReloadTask(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		owner.pendingEntry = null;
		if (owner.loadCount == 401) {
			owner.dismissEditor();
			LoginView.logout(owner.context, 2);
		} else if (owner.loadCount != 0) {
			new DialogHelper(owner.context).showError(owner.loadCount);
		} else {
			owner.dismissEditor();
			owner.getPhonebookList();
		}
	}
}
