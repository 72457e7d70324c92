package asia.proxure.keepdatatab;

import android.app.Activity;
import android.content.Intent;

import asia.proxure.keepdatatab.util.PrefStore;

/**
 * スプラッシュ表示後の遷移
 *
 * Runs once the splash delay has passed: on the very first start (no login mode stored yet) the
 * settings get their defaults; then the login screen opens with the stored login mode (0 when the
 * last session ended signed in, else 4) and the link from another app, and the splash screen ends.
 */
class SplashDelayRunnable implements Runnable {

	final Activity activity;
	final PrefStore settings;
	final String otherAppData;

	SplashDelayRunnable(Activity activity, PrefStore settings, String otherAppData) {
		this.activity = activity;
		this.settings = settings;
		this.otherAppData = otherAppData;
	}

	@Override
	public void run() {
		// 初回起動時は既定値を設定
		if (settings.isLoginModeUnset()) {
			settings.resetToDefaults();
		}

		// ログイン画面へ
		Intent intent = new Intent(activity, LoginView.class);
		intent.putExtra("MODE", settings.getLoginMode());
		intent.putExtra("OTHER_APP_DATA", otherAppData);
		activity.startActivity(intent);
		activity.finish();
	}
}
