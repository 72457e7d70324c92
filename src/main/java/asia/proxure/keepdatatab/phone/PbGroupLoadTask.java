/*
 * Runs on the UI thread after the load thread has stored its status and groups in the view. It
 * closes the progress dialog and logs out on 401. Any other nonzero status shows an error, and the
 * loaded, possibly empty, list is still shown.
 */
package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;

/**
 * Shows the groups PbGroupLoadThread loaded, bucketed by range and department.
 */
class PbGroupLoadTask implements Runnable {
	final PbGroupListView view;

	PbGroupLoadTask(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		if (view.pendingState == 401) {
			LoginView.logout(view.context, 2);
			return;
		}
		if (view.pendingState != 0) {
			new DialogHelper(view.context).showError(view.pendingState);
		}
		view.setPbgList(view.pbGroupList);
	}
}
