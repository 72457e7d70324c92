/*
 * Click handler that dismisses SearchResultView's pageSelectDialog and changes nothing else in its
 * owner.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class DlgBackListener implements View.OnClickListener {
	DlgBackListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		// Closes the page dialog only.
		owner.pageSelectDialog.dismiss();
	}
}
