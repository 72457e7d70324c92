/*
 * A search results button: moves owner's pageList one page forward, then has owner load the
 * results again in the background.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SearchDialogNextPageClickListener implements View.OnClickListener {

	SearchDialogNextPageClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		// Advances the page, then reloads.
		owner.pageList.nextPage();
		owner.loadInBackground();
	}

}
