package asia.proxure.keepdatatab;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	FinishClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		// Opens the page chooser dialog.
		owner.showPageSelectDialog();
	}

}
