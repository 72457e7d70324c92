/*
 * UI-thread task that finishes a successful load. It dismisses the progress dialog, sets the
 * header for the current mode and depth, then installs a new MemoListAdapter over the loaded
 * memos.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

class MemoListUpdater implements Runnable {

	final MemoListController controller;

	MemoListUpdater(MemoListController controller) {
		this.controller = controller;
	}

	public void run() {
		if (controller.progressDialog != null) {
			controller.progressDialog.dismiss();
			controller.progressDialog = null;
		}

		if (controller.categoryMode) {
			// At the month level search stays available, and the title names that year and month.
			if (controller.pathSegments.size() == 2) {
				controller.searchButton.setVisibility(View.VISIBLE);
				String label = FileUtils.formatRange((String) controller.pathSegments
						.get(0),
						(String) controller.pathSegments.get(1), "1",
						controller.activity.getString(R.string.binder_monthly_old_messages));
				controller.titleView.setText(label);
			} else {
				// At the year and month-list levels any keyword is dropped and the search UI is
				// hidden, since only month contents can be searched.
				controller.keyword = "";
				controller.searchEdit.getText().clear();
				controller.searchButton.setVisibility(View.GONE);
				controller.searchBar.setVisibility(View.GONE);
				if (controller.pathSegments.size() == 0) {
					controller.titleView.setText(R.string.binder_year_title);
				} else if (controller.pathSegments.size() == 1) {
					controller.titleView.setText(R.string.binder_month_title);
				}
			}
			controller.backButton.setVisibility(View.VISIBLE);
			// Category views have no footer. It is removed only if one was added.
			if (controller.listView.getFooterViewsCount() > 0) {
				controller.listView.removeFooterView(controller.footerButton);
			}
		} else {
			controller.titleView.setText(controller.binderInfo.getRootPath());
			controller.backButton.setVisibility(View.INVISIBLE);
			controller.searchButton.setVisibility(View.VISIBLE);
			controller.addReadFrontFooter();
		}

		// The adapter is rebuilt on every load and given the current mode, which decides the
		// new-note row and the position offset.
		controller.adapter = new MemoListAdapter(controller,
				controller.activity.getApplicationContext(), controller.memos);
		controller.adapter.setTitle(controller.binderInfo.getRootPath());
		controller.adapter.setCategoryMode(controller.categoryMode);
		controller.listView.setAdapter(controller.adapter);
	}
}
