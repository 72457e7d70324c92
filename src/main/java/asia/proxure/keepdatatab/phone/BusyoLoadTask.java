/*
 * Runs on the UI thread after BusyoLoadThread fills pendingLoads and pbGroupList. A 401 logs out;
 * any other nonzero status is shown as an error, yet the list is still displayed, since it always
 * holds the personal and company-wide ranges.
 */
package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;

/**
 * Shows the share ranges BusyoLoadThread built and tells the screen the list was reloaded.
 */
class BusyoLoadTask implements Runnable {
	final PbGroupListViewToCtc view;

	BusyoLoadTask(PbGroupListViewToCtc view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		if (view.pendingLoads == 401) {
			LoginView.logout(view.context, 2);
			return;
		}
		if (view.pendingLoads != 0) {
			new DialogHelper(view.context).showError(view.pendingLoads);
		}
		view.setShareRangeList(view.pbGroupList);
		if (view.searchListener != null) {
			view.searchListener.onSearch();
		}
	}
}
