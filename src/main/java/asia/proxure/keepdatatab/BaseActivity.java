package asia.proxure.keepdatatab;

import android.app.Activity;
import android.os.Bundle;

import asia.proxure.keepdatatab.util.PrefStore;

/**
 * Base of the app's own screens. Every instance is registered in RunningActivities under its
 * simple class name, the key its subclasses close with (RunningActivities.finishActivity), and the
 * one shown last is RunningActivities.pendingActivity, from which LoginView.logout starts the
 * login screen.
 *
 * Auto lock: when the last of these screens leaves the foreground while signed in (login mode 0)
 * with the auto-lock setting on, the next one to come back signs out (LoginView.logout mode 3).
 * Leaving on purpose for the camera or an external viewer sets RunningActivities.suspended first,
 * which skips the lock once; finishing and rotation never lock. BaseListActivity shares this.
 */
public class BaseActivity extends Activity {

	/** Screens of this app between onStart and onStop. */
	static int startedCount = 0;
	private static boolean lockPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RunningActivities.registerActivity(getClass().getSimpleName(), this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		screenStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RunningActivities.pendingActivity = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		screenStopped(this);
	}

	@Override
	protected void onDestroy() {
		screenDestroyed(this);
		super.onDestroy();
	}

	static void screenStarted(Activity activity) {
		startedCount++;
		boolean lock = lockPending;
		lockPending = false;
		// Back from the app that was launched on purpose.
		RunningActivities.suspended = false;
		if (lock && new PrefStore(activity).getLoginMode() == 0) {
			LoginView.logout(activity, 3);
		}
	}

	static void screenStopped(Activity activity) {
		if (startedCount > 0) {
			startedCount--;
		}
		if (startedCount == 0 && !RunningActivities.suspended && !activity.isFinishing()
				&& !activity.isChangingConfigurations()) {
			PrefStore prefs = new PrefStore(activity);
			lockPending = prefs.isAutoLock() && prefs.getLoginMode() == 0;
		}
	}

	static void screenDestroyed(Activity activity) {
		if (RunningActivities.pendingActivity == activity) {
			RunningActivities.pendingActivity = null;
		}
	}
}
