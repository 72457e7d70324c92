package asia.proxure.keepdatatab;

import android.view.View;

class ToolbarHideClickListener implements View.OnClickListener {
	ToolbarHideClickListener(SearchResultView owner) {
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
