package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * While the keyboard is up the call history makes room for the contacts.
 */
class KeyboardListener implements asia.proxure.custom.KeyboardListener {
	final PhonebookActivity activity;

	KeyboardListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyboardShown() {
		activity.historyList.setVisibility(View.GONE);
	}

	@Override
	public void onKeyboardHidden() {
		activity.historyList.setVisibility(View.VISIBLE);
	}
}
