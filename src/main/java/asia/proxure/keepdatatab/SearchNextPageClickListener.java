/*
 * Moves the page list to the next page and then starts loading in the background, so the page
 * changes before the load begins.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SearchNextPageClickListener implements View.OnClickListener {

	SearchNextPageClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		owner.pageList.nextPage();
		owner.loadInBackground();
	}

}
