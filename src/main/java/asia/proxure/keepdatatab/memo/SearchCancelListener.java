/*
 * Closes the search: it clears the text, hides the keyboard and search bar, then reloads.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchCancelListener implements View.OnClickListener {

	final MemoListController controller;
    private final InputMethodManager inputManager;

    SearchCancelListener(MemoListController controller, InputMethodManager imm) {
    	this.controller = controller;
    	this.inputManager = imm;
    }

	public void onClick(View v) {
		controller.searchEdit.getText().clear();
		this.inputManager.hideSoftInputFromWindow(
				controller.searchEdit.getWindowToken(), 2);
		controller.keyword = "";
		controller.searchBar.setVisibility(View.GONE);
		// With the keyword now empty, normal mode resets to the full current-month list; in
		// category mode the current level is reloaded.
		controller.refresh();
	}
}
