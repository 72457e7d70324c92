package asia.proxure.keepdatatab.phone;

import android.view.View;

import jp.co.nsw.appnowtab.R;

/**
 * Turns the speakerphone on or off; the button offers the opposite.
 */
class SpeakerClickListener implements View.OnClickListener {
	final PbIncomingActivity activity;

	SpeakerClickListener(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean on = !activity.audioManager.isSpeakerphoneOn();
		activity.audioManager.setSpeakerphoneOn(on);
		activity.speakerButton.setText(on ? R.string.btn_speaker_off : R.string.btn_speaker_on);
	}
}
