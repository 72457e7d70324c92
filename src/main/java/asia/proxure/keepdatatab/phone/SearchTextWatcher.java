package asia.proxure.keepdatatab.phone;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The search go button is enabled only while there is text to search for.
 */
class SearchTextWatcher implements TextWatcher {
	final PhonebookActivity activity;

	SearchTextWatcher(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.searchGoButton.setEnabled(s.length() > 0);
	}
}
