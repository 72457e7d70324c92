/*
 * A search results button: moves owner's pageList one page back, then has owner load the results
 * again in the background.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SearchDialogPrevPageClickListener implements View.OnClickListener {

	SearchDialogPrevPageClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		// Steps back a page, then reloads.
		owner.pageList.previousPage();
		owner.loadInBackground();
	}

}
