package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;

/**
 * After PbGroupSaveThread: on success closes the editor and reloads the groups, on failure shows
 * the error. The result listener hears the code either way.
 */
class PbGroupSaveTask implements Runnable {
	final PbGroupListView view;

	PbGroupSaveTask(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		int code = view.pendingState;
		if (code == 401) {
			view.dismissDialog();
			LoginView.logout(view.context, 2);
		} else if (code != 0) {
			new DialogHelper(view.context).showError(code);
		} else {
			view.dismissDialog();
			view.getPhonebookGroupList();
		}
		if (view.dialogResultListener != null) {
			view.dialogResultListener.onDialogResult(code);
		}
	}
}
