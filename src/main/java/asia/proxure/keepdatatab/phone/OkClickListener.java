package asia.proxure.keepdatatab.phone;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.net.PhoneBookEntry;
import asia.proxure.net.PhoneGroup;
import asia.proxure.net.WebApiClient;

/**
 * Loads the phone book (/PHONEBOOK) and its groups (/PHONEBOOKGROUP) off the UI thread, then
 * posts refreshTask. A failed load leaves empty lists and its code in loadCount; 404 means empty.
 */
class OkClickListener extends Thread {
	final PbListView owner;

	OkClickListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		WebApiClient api = new WebApiClient(owner.context);
		owner.loadCount = 0;

		List entries = api.listPhoneBook("");
		if (entries.size() == 1 && ((PhoneBookEntry) entries.get(0)).getStatus() != 0) {
			int status = ((PhoneBookEntry) entries.get(0)).getStatus();
			if (status != 404) {
				owner.loadCount = status;
			}
			entries = new ArrayList();
		}

		List groups = api.listPhoneBookGroups();
		if (groups.size() == 1 && ((PhoneGroup) groups.get(0)).getStatus() != 0) {
			int status = ((PhoneGroup) groups.get(0)).getStatus();
			if (status != 404) {
				owner.loadCount = status;
			}
			groups = new ArrayList();
		}

		owner.setPbGroupList(groups);
		owner.pbList = entries;
		owner.handler.post(owner.refreshTask);
	}
}
