/*
 * A search results click handler that only asks owner to open its page chooser dialog; it keeps no
 * state of its own.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SearchPageDialogClickListener implements View.OnClickListener {
	SearchPageDialogClickListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onClick(View v) {
		// Opens the page chooser dialog.
		owner.showPageSelectDialog();
	}

}
