package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.phone.PrimusPhoneSdk;

/**
 * IP-Phoneの停止処理(別スレッド).
 * Ends a call still up, stops the ringing and drops the phone SDK, so that no phone event reaches
 * the stopped service.
 */
class ServiceStopThread extends Thread {
	final HandleService service;

	ServiceStopThread(HandleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		PrimusPhoneSdk.setEventHandler(null);
		PrimusPhoneSdk sdk = HandleService.phoneSdk;
		HandleService.phoneSdk = null;
		if (sdk != null) {
			if (sdk.getCurrentCall() != -1) {
				sdk.hangup();
			}
			sdk.reset();
		}
	}
}
