/*
 * A search results button: moves owner's pageList to its last page, then has owner load the
 * results again in the background.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SearchDialogLastPageClickListener implements View.OnClickListener {
	SearchDialogLastPageClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		// Jumps to the last page, then reloads.
		owner.pageList.lastPage();
		owner.loadInBackground();
	}

}
