package asia.proxure.keepdatatab.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import asia.proxure.keepdatatab.util.PrefStore;

/**
 * プッシュ通知の登録.
 *
 * Asks the push messaging service (another app on the device) for this device's token with a
 * REGISTER broadcast to its package. The token comes back as a REGISTRATION broadcast, which
 * MessageReceivingService receives, stores and hands on to the storage server.
 */
public class PushRegistration {

	/** Registration request of the push messaging service and the package that serves it. */
	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";

	/**
	 * Requests a token unless one is already stored: a stored token stays valid, and its
	 * registration on the server follows the server's notification flag (PushRegistrar).
	 * @param context	コンテキスト
	 */
	public static void register(Context context) {
		if (new PrefStore(context).getPushToken() != null) {
			return;
		}
		Intent intent = new Intent(ACTION_REGISTER);
		intent.setPackage(PUSH_SERVICE_PACKAGE);
		// The pending intent tells the push service which application asks.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		// Without a push service on the device nobody answers, and the app runs without push
		// messages.
		context.sendBroadcast(intent);
	}
}
