package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The hang-up button: with a second call beside a held one it transfers the held party to it,
 * otherwise it ends (or declines) the call.
 */
class RefuseClickListener implements View.OnClickListener {
	final PbIncomingActivity activity;

	RefuseClickListener(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CallState state = activity.sdk.getCallState();
		if (state == CallState.ONHOLDCALLING || state == CallState.ONHOLDONHOLD) {
			activity.sdk.transfer();
		} else {
			activity.sdk.hangup();
		}
	}
}
