package asia.proxure.keepdatatab;

import android.view.View;

class PageChangeListener implements ActionListener {
	PageChangeListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onAction(int page) {

		if (KeepDataManager.getStoredItems().size() == 0) {
			owner.pasteButton.setVisibility(View.GONE);
		}
		SearchResultView.access$4000(owner, false);
	}

}
