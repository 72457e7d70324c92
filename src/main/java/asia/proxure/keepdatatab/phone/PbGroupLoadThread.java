package asia.proxure.keepdatatab.phone;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.net.PhoneGroup;
import asia.proxure.net.WebApiClient;

/**
 * Loads the groups (/PHONEBOOKGROUP) and the departments they are bucketed by off the UI thread,
 * then posts loadTask. A failed load leaves empty lists and its code in pendingState; 404 means
 * empty.
 */
class PbGroupLoadThread extends Thread {
	final PbGroupListView view;

	PbGroupLoadThread(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		WebApiClient api = new WebApiClient(view.context);
		view.pendingState = 0;
		List groups = api.listPhoneBookGroups();
		if (groups.size() == 1 && ((PhoneGroup) groups.get(0)).getStatus() != 0) {
			int status = ((PhoneGroup) groups.get(0)).getStatus();
			if (status != 404) {
				view.pendingState = status;
			}
			groups = new ArrayList();
		}
		view.setBusyoList(BusyoLoadThread.departments(api.fetchFolder("/SHAREFOLDER", 1)));
		view.pbGroupList = groups;
		view.handler.post(view.loadTask);
	}
}
