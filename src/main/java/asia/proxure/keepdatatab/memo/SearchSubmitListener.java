/*
 * Runs a search when the keyboard's search action fires on the search field.
 */
package asia.proxure.keepdatatab.memo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.FileUtils;

class SearchSubmitListener implements TextView.OnEditorActionListener {

	final MemoListController controller;
	private final InputMethodManager inputManager;

	SearchSubmitListener(MemoListController controller, InputMethodManager imm) {
		this.controller = controller;
		this.inputManager = imm;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The stored keyword is the sanitized text. If that is empty, the keyword becomes ""
			// and nothing is fetched.
			controller.keyword = FileUtils.sanitize(v.getText()
					.toString());
			if (!"".equals(controller.keyword)) {
				controller.fetchMemos();
				// The keyboard is hidden only when a search actually starts.
				this.inputManager.hideSoftInputFromWindow(
						controller.searchEdit.getWindowToken(), 2);
			}
		}
		// Returning true consumes every editor action, including ones other than search.
		return true;
	}
}
