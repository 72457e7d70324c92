/*
 * Hides the keyboard, clears the search text in both the field and the activity, and swaps the
 * search bar back for the buttons. The search reruns only when a text had been applied.
 */
package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the search bar; a search that was applied is undone.
 */
class SearchCancelListener implements View.OnClickListener {
	final PhonebookActivity activity;
	private final InputMethodManager im;

	SearchCancelListener(PhonebookActivity activity, InputMethodManager im) {
		this.activity = activity;
		this.im = im;
	}

	@Override
	public void onClick(View v) {
		im.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		// Read before searchText is cleared below; an empty value means the list is already
		// unfiltered, so no new search is needed.
		boolean searched = !"".equals(activity.searchText);
		activity.searchInput.setText("");
		activity.searchText = "";
		activity.searchBar.setVisibility(View.GONE);
		activity.buttonsBar.setVisibility(View.VISIBLE);
		if (searched) {
			activity.startSearch();
		}
	}
}
