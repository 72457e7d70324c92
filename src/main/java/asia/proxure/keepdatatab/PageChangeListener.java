package asia.proxure.keepdatatab;

import android.view.View;

class PageChangeListener implements ResultCallback {
	PageChangeListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onResult(int page) {

		if (ClipboardStore.getStoredItems().size() == 0) {
			owner.pasteButton.setVisibility(View.GONE);
		}
		owner.reloadList(false);
	}

}
