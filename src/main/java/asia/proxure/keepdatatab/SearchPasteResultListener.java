/*
 * Runs when a paste started from the search results ends: the paste button is hidden once the
 * clipboard holds no items, and the list is then reloaded.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SearchPasteResultListener implements ResultCallback {
	SearchPasteResultListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onResult(int resultCode) {

		if (ClipboardStore.getStoredItems().size() == 0) {
			owner.pasteButton.setVisibility(View.GONE);
		}
		owner.reloadList(false);
	}

}
