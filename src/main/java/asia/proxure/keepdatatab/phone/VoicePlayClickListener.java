package asia.proxure.keepdatatab.phone;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdatatab.HandleService;
import asia.proxure.net.PhoneBookEntry;

/**
 * The voice mail play button: calls the PBX's voice mail box on the call screen.
 */
class VoicePlayClickListener implements View.OnClickListener {
	final PbVoiceMailView voiceMailView;

	VoicePlayClickListener(PbVoiceMailView voiceMailView) {
		this.voiceMailView = voiceMailView;
	}

	@Override
	public void onClick(View v) {
		PhoneBookEntry pbData = new PhoneBookEntry();
		pbData.setPhoneNumber(HandleService.getPhoneSdk().getVoiceMailNumber());
		Intent intent = new Intent(voiceMailView.getContext(), PbIncomingActivity.class);
		intent.putExtra("PB_DATA", pbData);
		voiceMailView.getContext().startActivity(intent);
	}
}
