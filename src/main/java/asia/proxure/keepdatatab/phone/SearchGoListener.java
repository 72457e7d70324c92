package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The search go button: searches the contacts for the text (names and readings).
 */
class SearchGoListener implements View.OnClickListener {
	final PhonebookActivity activity;
	private final InputMethodManager im;

	SearchGoListener(PhonebookActivity activity, InputMethodManager im) {
		this.activity = activity;
		this.im = im;
	}

	/** Shows the contacts if the group list is up, then filters them by the search text. */
	static void search(PhonebookActivity activity, InputMethodManager im) {
		im.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		if (activity.tabHost.getVisibility() != View.VISIBLE) {
			activity.tabHost.setVisibility(View.VISIBLE);
			ChangeMenuClickListener.groupView(activity).setVisibility(View.GONE);
			activity.refreshView();
		}
		activity.searchText = activity.searchInput.getText().toString();
		activity.startSearch();
	}

	@Override
	public void onClick(View v) {
		search(activity, im);
	}
}
