package asia.proxure.keepdatatab;

import android.view.View;

/**
 * The action bar's more button: opens the search screen's menu (sort, search, close).
 */
class SortDismissListener implements ClickCallback {
	SortDismissListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View view) {
		owner.showPopupMenu(view);
	}
}
