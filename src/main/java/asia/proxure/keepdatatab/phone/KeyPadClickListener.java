package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * Shows the keypad in place of the caller's view, or the caller's view again.
 */
class KeyPadClickListener implements View.OnClickListener {
	final PbIncomingActivity activity;

	KeyPadClickListener(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setKeypadVisible(activity.keypadLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
	}
}
