/*
 * Resets the import list's paging to its first page, then posts refreshRunnable on the view's
 * handler to redraw the list.
 */
package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Shows the import list's first page.
 */
class HeadPageClickListener implements View.OnClickListener {
	final SelectFolderView view;

	HeadPageClickListener(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.pageInfo.firstPage();
		view.handler.post(view.refreshRunnable);
	}
}
