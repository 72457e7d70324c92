package asia.proxure.keepdatatab;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
	PrevPageClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		// Steps back a page, then shows it.
		owner.pageList.previousPage();
		owner.loadInBackground();
	}
}
