package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;

/**
 * After SaveTask: on success closes the editor and reloads the phone book; on failure shows the
 * error and keeps the editor open.
 */
class SavePhotoTask implements Runnable {
	final PbListView owner;

	SavePhotoTask(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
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
