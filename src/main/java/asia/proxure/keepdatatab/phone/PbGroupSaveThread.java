package asia.proxure.keepdatatab.phone;

import asia.proxure.net.WebApiClient;

/**
 * Sends the edited group: new ones (modes 0 and 1) with POST /PHONEBOOKGROUP, others with PUT
 * /PHONEBOOKGROUP/<keyid>. The result goes to saveTask through pendingState.
 */
class PbGroupSaveThread extends Thread {
	final PbGroupListView view;

	PbGroupSaveThread(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		WebApiClient api = new WebApiClient(view.context);
		view.pendingState = api.putPhoneGroup(view.pbEntry, view.dialogMode >= 2);
		view.handler.post(view.saveTask);
	}
}
