/*
 * After a save, reports a binder change to the shared message handler as message 0 carrying the
 * binder name, then finishes the memo screen. The selected index is ignored.
 */
package asia.proxure.keepdatatab.memo;

import android.os.Message;

import asia.proxure.keepdatatab.PageIndexListener;
import asia.proxure.keepdatatab.RunningActivities;

class SaveCompleteListener implements PageIndexListener {

	final BinderMemoActivity activity;

	SaveCompleteListener(BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onIndexSelected(final int startIndex) {

		// With no binder change nothing is sent, and only the screen closes.
		if (activity.binderChanged) {
			Message msg = new Message();
            msg.what = 0;
            msg.obj = activity.binderName;
			BinderMemoActivity.messageHandler.sendMessage(msg);
		}
		RunningActivities.finishActivity(activity.logTag, activity);
	}
}
