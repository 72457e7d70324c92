package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;

/**
 * After a group delete: closes the editor and reloads the groups, or shows the error.
 */
class PbGroupRefreshTask implements Runnable {
	final PbGroupListView view;

	PbGroupRefreshTask(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		view.pendingItem = null;
		if (view.pendingState == 401) {
			view.dismissDialog();
			LoginView.logout(view.context, 2);
		} else if (view.pendingState != 0) {
			new DialogHelper(view.context).showError(view.pendingState);
		} else {
			view.dismissDialog();
			view.getPhonebookGroupList();
		}
	}
}
