package asia.proxure.keepdatatab;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
	PrevPageClickListener(SearchResultView owner) {
		this.owner = owner;
		this.selectView = null;
	}

	PrevPageClickListener(SelectFolderView selectView) {
		this.owner = null;
		this.selectView = selectView;
	}

	final SearchResultView owner;
	/** SelectFolderView's import list, when the button is one of its paging buttons. */
	private final SelectFolderView selectView;

	@Override
	public void onClick(View v) {
		if (selectView != null) {
			selectView.pageInfo.previousPage();
			selectView.handler.post(selectView.refreshRunnable);
			return;
		}
		// Steps back a page, then shows it.
		owner.pageList.previousPage();
		owner.loadInBackground();
	}
}
