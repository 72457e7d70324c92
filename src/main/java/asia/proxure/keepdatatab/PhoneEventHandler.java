package asia.proxure.keepdatatab;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import asia.proxure.keepdatatab.phone.PrimusPhoneSdk;

/**
 * IP-Phoneイベント受信ハンドラ.
 * An incoming call reported by the phone SDK is broadcast as KEEPDATA_IP_PHONE with the caller
 * id, which the service's receiver turns into the call screen.
 */
class PhoneEventHandler extends Handler {
	private final HandleService service;

	PhoneEventHandler(HandleService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PrimusPhoneSdk.EVENT_INCOMING) {
			Intent intent = new Intent("android.intent.action.KEEPDATA_IP_PHONE");
			intent.setPackage(service.getPackageName());
			intent.putExtra("CALLERID", (String) msg.obj);
			service.sendBroadcast(intent);
		}
	}
}
