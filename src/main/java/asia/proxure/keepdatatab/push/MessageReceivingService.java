package asia.proxure.keepdatatab.push;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import asia.proxure.keepdatatab.TabMain;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;

/**
 * プッシュメッセージ受信サービス.
 *
 * Started at sign-in. While it runs it receives the push messaging service's broadcasts: the
 * token the service hands out (REGISTRATION) and the messages sent to this device (RECEIVE). A
 * message is posted as a notification that opens TabMain with the "message" extra, and TabMain
 * shows it through showMessage.
 */
public class MessageReceivingService extends Service {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** Notification id of push messages (15 is the server notice). */
	static final int NOTIFY_ID = 16;

	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_REGISTRATION.equals(intent.getAction())) {
				onRegistered(context, intent.getStringExtra("registration_id"));
			} else if (ACTION_RECEIVE.equals(intent.getAction())) {
				onMessage(context, intent.getStringExtra("message"));
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ACTION_REGISTRATION);
		filter.addAction(ACTION_RECEIVE);
		// The broadcasts come from the push service, another application.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(pushReceiver, filter, "com.google.android.c2dm.permission.SEND", null, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(pushReceiver, filter, "com.google.android.c2dm.permission.SEND", null);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(pushReceiver);
		super.onDestroy();
	}

	/**
	 * Stores the token handed out by the push service and registers it on the server when the
	 * signed-in user's notifications are on. An error reply (no registration_id) keeps no token.
	 */
	static void onRegistered(Context context, String token) {
		if (token == null || "".equals(token)) {
			Logger.logError("MessageReceivingService", "push registration failed");
			return;
		}
		PrefStore prefs = new PrefStore(context);
		prefs.setPushToken(token);
		if (prefs.isSigninStatus() && prefs.isFuncNotificationOn()) {
			new PushRegistrar(context).updateRegistration("1");
		}
	}

	/**
	 * Posts a push message as a notification; tapping it opens TabMain, which shows the message.
	 */
	static void onMessage(Context context, String message) {
		if (message == null) {
			return;
		}
		Intent intent = new Intent(context, TabMain.class);
		intent.putExtra("message", message);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String title = ResourceLookup.getNotifyTickerText(context);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(ResourceLookup.getNotifyIconId(), title, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, message, pendingIntent);
		manager.notify(NOTIFY_ID, notification);
	}

	/**
	 * Shows a push message over the given activity.
	 * @param context	表示元のActivity
	 * @param message	メッセージ
	 */
	public static void showMessage(Context context, String message) {
		new AlertDialog.Builder(context)
				.setTitle(ResourceLookup.getNotifyTickerText(context))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
