/*
 * Page choice handler that turns the zero-based dialog index into a one-based page, so index 0
 * selects page 1, then reloads the view and closes the dialog.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class PageChoiceClickListener implements DialogInterface.OnClickListener {
	final PageGotoClickListener pageGotoListener;

	/* package */ PageChoiceClickListener(PageGotoClickListener l) {
		pageGotoListener = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pageGotoListener.outerView.pager.setCurrentPage(which + 1);
		pageGotoListener.outerView.reloadAll();
		dialog.dismiss();
	}
}
