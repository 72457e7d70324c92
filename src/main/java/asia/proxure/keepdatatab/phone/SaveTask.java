package asia.proxure.keepdatatab.phone;

import asia.proxure.net.WebApiClient;

/**
 * Sends the edited entry: a new one (mode 0) with POST /PHONEBOOK, others with PUT
 * /PHONEBOOK/<keyid>. The result goes to photoSaveTask through loadCount.
 */
class SaveTask extends Thread {
	final PbListView owner;

	SaveTask(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		WebApiClient api = new WebApiClient(owner.context);
		owner.loadCount = api.putPhoneBook(owner.entry, owner.editMode != 0);
		owner.handler.post(owner.photoSaveTask);
	}
}
