package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The hold button: answers a ringing call, resumes a held one, or holds the call that is up.
 */
class HoldClickListener implements View.OnClickListener {
	final PbIncomingActivity activity;

	HoldClickListener(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CallState state = activity.sdk.getCallState();
		if (state == CallState.INCOMING) {
			activity.sdk.answerCall();
		} else if (state == CallState.ONHOLD || state == CallState.ONHOLDONHOLD) {
			activity.sdk.unhold();
		} else {
			activity.sdk.hold();
		}
	}
}
