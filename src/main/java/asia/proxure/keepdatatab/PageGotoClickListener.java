/*
 * Shows a single-choice dialog with one entry per pager page, each labelled with the page string
 * plus its number, and sends the choice to PageChoiceClickListener.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class PageGotoClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ PageGotoClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(View v) {
		String[] pages = new String[outerView.pager.getPageCount()];
		for (int i = 0; i < outerView.pager.getPageCount(); i++) {
			pages[i] = outerView.getString(R.string.page) + (i + 1);
		}
		final AlertDialog.Builder alert = new AlertDialog.Builder(outerView);
		// getCurrentPage is one-based, so subtracting 1 gives the list index; for example, page 3
		// preselects the third entry.
		alert.setTitle(R.string.page_goto)
		     .setSingleChoiceItems(pages, outerView.pager.getCurrentPage() - 1,
		    		 new PageChoiceClickListener(this))
		     .show();
	}
}
