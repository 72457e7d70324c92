/*
 * Finishes a memo load or save on the memo screen. It closes the progress dialog, then either
 * shows the text or reports back and closes the screen.
 */
package asia.proxure.keepdatatab.memo;

import android.os.Message;
import android.widget.Toast;

import asia.proxure.keepdatatab.RunningActivities;

import jp.co.nsw.appnowtab.R;

class MemoLoadRunnable implements Runnable {

	final BinderMemoActivity activity;

	MemoLoadRunnable( BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		// With saveEnabled, the body goes into both the edit and view widgets unless it is longer
		// than 100000 characters; in that case a toast is shown and the screen closes.
		if( activity.saveEnabled ) {
			if (activity.cachedBody.length() > 100000) {
				Toast toast = Toast.makeText(activity,
						R.string.fileOverSize,
						Toast.LENGTH_LONG);
				toast.show();
				RunningActivities.finishActivity(activity.logTag, activity);
			} else {
				activity.memoEditText.setText(activity.cachedBody);
				activity.memoViewText.setText(activity.memoEditText.getText());
			}

		}else {
			// Otherwise the shared handler gets message 0 with the binder name when the binder
			// changed, or empty message 1 when it did not, and the screen closes.
			if (activity.binderChanged) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = activity.binderName;
				BinderMemoActivity.messageHandler.sendMessage(msg);
			} else {
				BinderMemoActivity.messageHandler.sendEmptyMessage(1);
			}
			RunningActivities.finishActivity(activity.logTag, activity);
		}
	}
}
