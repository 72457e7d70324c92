package asia.proxure.keepdatatab.phone;

import android.graphics.Color;
import android.view.View;

import jp.co.nsw.appnowtab.R;

/**
 * Mutes or unmutes the microphone. The button's tag holds the state; red text marks it muted.
 */
class MuteClickListener implements View.OnClickListener {
	final PbIncomingActivity activity;

	MuteClickListener(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean muted = !((Boolean) activity.muteButton.getTag()).booleanValue();
		activity.audioManager.setMicrophoneMute(muted);
		activity.muteButton.setTag(muted);
		activity.muteButton.setTextColor(muted ? Color.RED : activity.getResources().getColor(R.color.col_number_txt));
	}
}
