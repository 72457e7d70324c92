/*
 * Confirmation callback for the memo screen. Choice 0 sends empty message 1 to the shared static
 * message handler and finishes the activity; any other choice does nothing.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.ResultCallback;
import asia.proxure.keepdatatab.RunningActivities;

class ConfirmListener implements ResultCallback {

	final BinderMemoActivity activity;

	ConfirmListener(BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onResult(final int startIndex) {
		if(startIndex == 0) {
			BinderMemoActivity.messageHandler.sendEmptyMessage(1);
        	RunningActivities.finishActivity(activity.logTag, activity);
        }
	}
}
