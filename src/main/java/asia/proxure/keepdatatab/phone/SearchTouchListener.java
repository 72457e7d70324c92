package asia.proxure.keepdatatab.phone;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the search field makes it editable again (a search key press leaves it unfocusable).
 */
class SearchTouchListener implements View.OnTouchListener {
	final PhonebookActivity activity;

	SearchTouchListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.searchInput.setFocusable(true);
		activity.searchInput.setFocusableInTouchMode(true);
		return false;
	}
}
