/*
 * A search results button: moves owner's shared pageList to its first page, then has owner load
 * the results again in the background.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SearchDialogHeadPageClickListener implements View.OnClickListener {

	SearchDialogHeadPageClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		// Jumps to the first page, then reloads.
		owner.pageList.firstPage();
		owner.loadInBackground();
	}

}
