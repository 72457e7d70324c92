package asia.proxure.keepdatatab.phone;

import android.os.Handler;
import android.os.Message;

/**
 * The phone book's screen handler in legacy mode. The message content is ignored: any message
 * (a changed setting, back, search) loads the call history again while that function is on.
 */
class HistoryInitCallback extends Handler {
	final PhonebookActivity activity;

	HistoryInitCallback(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.database.isFlagOn(activity.database.getFuncCallLog())) {
			activity.loadData();
		}
	}
}
