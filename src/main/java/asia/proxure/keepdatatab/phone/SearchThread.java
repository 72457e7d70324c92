package asia.proxure.keepdatatab.phone;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.net.PhoneBookEntry;

/**
 * Filters the whole phone book by the screen's filters (matchesContact: group, search text, index
 * tab) off the UI thread, then posts searchTask. With nothing loaded yet the result is null, which
 * makes the list load.
 */
class SearchThread extends Thread {
	final PhonebookActivity activity;

	SearchThread(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.allContacts = activity.pbListView.getPbList();
		List found = null;
		if (activity.allContacts != null) {
			found = new ArrayList();
			for (int i = 0; i < activity.allContacts.size(); i++) {
				PhoneBookEntry entry = (PhoneBookEntry) activity.allContacts.get(i);
				if (activity.matchesContact(entry)) {
					found.add(entry);
				}
			}
		}
		activity.pendingList = found;
		activity.handler.post(activity.searchTask);
	}
}
