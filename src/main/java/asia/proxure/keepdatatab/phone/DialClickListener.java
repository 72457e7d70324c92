package asia.proxure.keepdatatab.phone;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.net.PhoneBookEntry;

/**
 * Both ends of dialling from the dial pad. Made with a PbKeypadView it is the dial button's click
 * listener and hands the typed number to the keypad's DialListener; made with a
 * PbDialKeypadActivity it is that DialListener and opens the call screen for the number.
 */
class DialClickListener implements View.OnClickListener, DialListener {
	final PbKeypadView keypadView;
	final PbDialKeypadActivity activity;

	DialClickListener(PbKeypadView keypadView) {
		this.keypadView = keypadView;
		this.activity = null;
	}

	DialClickListener(PbDialKeypadActivity activity) {
		this.keypadView = null;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (keypadView.dialListener != null) {
			keypadView.dialListener.onDial(keypadView.numberView.getText().toString());
		}
	}

	@Override
	public void onDial(String number) {
		if ("".equals(number)) {
			return;
		}
		PhoneBookEntry pbData = new PhoneBookEntry();
		pbData.setPhoneNumber(number);
		Intent intent = new Intent(activity, PbIncomingActivity.class);
		intent.putExtra("PB_DATA", pbData);
		activity.startActivity(intent);
		RunningActivities.finishActivity(activity.getClass().getSimpleName(), activity);
	}
}
