package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import asia.proxure.keepdatatab.util.Logger;

/**
 * HandleService起動メッセージの受信ハンドラ.
 * Bound to the main looper, as HandleService keeps it in a static field that any thread may load
 * first. Message 0 is sent once the service has set up its sub-services and receivers.
 */
class StartupHandler extends Handler {

	StartupHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Logger.logInfo("HandleService.class", "HandleService onCreate.");
		}
	}
}
