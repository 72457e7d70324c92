package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The keypad's + button: adds the international prefix "+" to the number, within the same
 * 15-character limit as the digits.
 */
class AddClickListener implements View.OnClickListener {
	final PbKeypadView keypadView;

	AddClickListener(PbKeypadView keypadView) {
		this.keypadView = keypadView;
	}

	@Override
	public void onClick(View v) {
		CharSequence number = keypadView.numberView.getText();
		if (number.length() < 15) {
			keypadView.numberView.setText(number + "+");
		}
	}
}
