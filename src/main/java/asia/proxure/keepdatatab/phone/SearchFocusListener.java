/*
 * Hides the soft keyboard for the view's window whenever the search field loses focus.
 */
package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyboard goes away when the search field loses the focus.
 */
class SearchFocusListener implements View.OnFocusChangeListener {
	final PhonebookActivity activity;

	SearchFocusListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus does nothing here; SearchClickListener shows the keyboard.
		if (!hasFocus) {
			InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
