/*
 * Shows the search bar and focuses its field.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchButtonListener implements View.OnClickListener {

	final MemoListController controller;
    private final InputMethodManager inputManager;

    SearchButtonListener(MemoListController controller, InputMethodManager imm) {
    	this.controller = controller;
    	this.inputManager = imm;
    }

	public void onClick(View v) {
		controller.searchBar.setVisibility(View.VISIBLE);
		controller.searchEdit.requestFocus();
		// The keyboard is requested implicitly, after focus, so it targets the search field.
		this.inputManager.showSoftInput(controller.searchEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
