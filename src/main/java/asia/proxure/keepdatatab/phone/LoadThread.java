package asia.proxure.keepdatatab.phone;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.net.LogEntry;
import asia.proxure.net.LogType;
import asia.proxure.net.WebApiClient;

/**
 * Loads the call history (the CALLOUT and CALLIN entries of the activity log) off the UI thread
 * into the outgoing and incoming lists, then posts refreshTask. 404 means no history.
 */
class LoadThread extends Thread {
	final PhonebookActivity activity;

	LoadThread(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		WebApiClient api = new WebApiClient(activity);
		List logs = api.listLog("0");
		List outgoing = new ArrayList();
		List incoming = new ArrayList();
		activity.loadCount = 0;
		if (logs.size() == 1 && ((LogEntry) logs.get(0)).getCode() != 0) {
			int code = ((LogEntry) logs.get(0)).getCode();
			if (code != 404) {
				activity.loadCount = code;
			}
		} else {
			for (int i = 0; i < logs.size(); i++) {
				LogEntry log = (LogEntry) logs.get(i);
				if (log.getType() == LogType.CALLOUT) {
					outgoing.add(log);
				} else if (log.getType() == LogType.CALLIN) {
					incoming.add(log);
				}
			}
		}
		activity.cachedList1 = outgoing;
		activity.cachedList2 = incoming;
		activity.handler.post(activity.refreshTask);
	}
}
