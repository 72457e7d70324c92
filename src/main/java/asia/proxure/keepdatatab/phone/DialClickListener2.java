package asia.proxure.keepdatatab.phone;

import android.content.Intent;
import android.view.View;

/**
 * The phone book's dial button: opens the dial pad.
 */
class DialClickListener2 implements View.OnClickListener {
	final PhonebookActivity activity;

	DialClickListener2(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PbDialKeypadActivity.class));
	}
}
