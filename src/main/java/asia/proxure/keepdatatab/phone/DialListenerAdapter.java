package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * Dialling from the call screen's keypad: with the call on hold it places a second call to the
 * number, then the keypad gives way to the call view again.
 */
class DialListenerAdapter implements DialListener {
	final PbIncomingActivity activity;

	DialListenerAdapter(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDial(String number) {
		if ("".equals(number)) {
			return;
		}
		activity.sdk.makeCall(number);
		activity.setKeypadVisible(View.GONE);
	}
}
