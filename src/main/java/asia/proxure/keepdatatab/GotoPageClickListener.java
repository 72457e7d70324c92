package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import jp.co.nsw.appnowtab.R;

/**
 * Lets the user pick a page of the import list ("page 1" ... one entry per page) and shows it.
 */
class GotoPageClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final SelectFolderView view;

	GotoPageClickListener(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		String[] pages = new String[view.pageInfo.getPageCount()];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = view.getString(R.string.page) + (i + 1);
		}
		new AlertDialog.Builder(view).setTitle(R.string.page_goto).setItems(pages, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog rows count from 0, pages from 1.
		view.pageInfo.setCurrentPage(which + 1);
		view.handler.post(view.refreshRunnable);
	}
}
