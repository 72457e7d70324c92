package asia.proxure.keepdatatab.phone;

import android.app.NotificationManager;
import android.content.Context;

import asia.proxure.keepdatatab.RunningActivities;

/**
 * Runs a while after the call ended: removes the call's notification and closes the call screen.
 */
class CallEndedTask implements Runnable {
	final PbIncomingActivity activity;

	CallEndedTask(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(activity.notifyId);
		RunningActivities.finishActivity(activity.getClass().getSimpleName(), activity);
	}
}
