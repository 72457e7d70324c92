/*
 * Builds a single-choice dialog of page labels numbered from 1. The current page, which is
 * 1-based, is preselected by subtracting one, and PageChoiceListener handles the choice.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class PageGotoClickListener2 implements View.OnClickListener {

	PageGotoClickListener2(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		String items[] = new String[owner.pageList.getPageCount()];
		for (int i = 0; i < owner.pageList.getPageCount(); i++) {
			items[i] = owner.getString(R.string.page) + (i + 1);
		}
		new AlertDialog.Builder(owner)
				.setTitle(R.string.page_goto)
				.setSingleChoiceItems(items,
						owner.pageList.getCurrentPage() - 1,
						new PageChoiceListener(this))
				.show();

	}

}
