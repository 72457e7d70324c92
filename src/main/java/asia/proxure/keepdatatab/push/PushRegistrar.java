package asia.proxure.keepdatatab.push;

import android.content.Context;

import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.WebApiClient;

/**
 * プッシュ通知トークンのサーバ登録/解除.
 *
 * Registers the stored token on the storage server (/TOKENREGIST) when notifications are on, and
 * undoes the saved registration (/UNTOKENREGIST) when they are off. The requests run on their own
 * thread, as the callers sit on the UI thread or inside another request's reply.
 */
public class PushRegistrar {

	private final Context context;

	public PushRegistrar(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * @param isNotificationValid	"1" registers the token, anything else unregisters it
	 */
	public void updateRegistration(final String isNotificationValid) {
		final String token = new PrefStore(context).getPushToken();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebApiClient webapi = new WebApiClient(context);
				if ("1".equals(isNotificationValid)) {
					if (token != null) {
						webapi.registerToken(token);
					}
				} else {
					webapi.resendUnregister(true);
				}
			}
		}).start();
	}
}
