/*
 * Runs SearchGoListener.search when enter is pressed in the search field and passes every other
 * key on.
 */
package asia.proxure.keepdatatab.phone;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The enter key in the search field searches, as the go button does.
 */
class SearchKeyListener implements View.OnKeyListener {
	final PhonebookActivity activity;
	private final InputMethodManager im;

	SearchKeyListener(PhonebookActivity activity, InputMethodManager im) {
		this.activity = activity;
		this.im = im;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// False lets the field handle other keys normally.
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		// Enter sends a down and an up event; searching only on up runs one search per press, and
		// returning true consumes both.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			SearchGoListener.search(activity, im);
		}
		return true;
	}
}
