package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The search button: the search bar takes the place of the buttons, with the keyboard up.
 */
class SearchClickListener implements View.OnClickListener {
	final PhonebookActivity activity;

	SearchClickListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buttonsBar.setVisibility(View.GONE);
		activity.searchBar.setVisibility(View.VISIBLE);
		activity.searchInput.setFocusable(true);
		activity.searchInput.setFocusableInTouchMode(true);
		activity.searchInput.requestFocus();
		InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(activity.searchInput, 0);
	}
}
