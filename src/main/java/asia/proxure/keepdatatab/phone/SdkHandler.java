/*
 * Dispatches SDK messages to the call activity on the handler's thread: state changes refresh the
 * UI, responses and acceptances pass their string payload, and park updates pass arg1.
 */
package asia.proxure.keepdatatab.phone;

import android.os.Handler;
import android.os.Message;

/**
 * The call screen's side of PrimusPhoneSdk's events (its MSG_* codes).
 */
class SdkHandler extends Handler {
	final PbIncomingActivity activity;

	SdkHandler(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PrimusPhoneSdk.MSG_STATE:
			activity.refreshCallUi();
			break;
		case PrimusPhoneSdk.MSG_RESPONSE:
			activity.onCallResponse((String) msg.obj);
			break;
		case PrimusPhoneSdk.MSG_ACCEPTED:
			activity.onCallAccepted((String) msg.obj);
			break;
		case PrimusPhoneSdk.MSG_PARK:
			activity.keypadView.setParkBtnState(msg.arg1);
			break;
		// Any other message code is ignored.
		default:
			break;
		}
	}
}
