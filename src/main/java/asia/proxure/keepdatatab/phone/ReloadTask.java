package asia.proxure.keepdatatab.phone;

/**
 * After a delete: closes the editor if it was open and reloads the phone book, or shows the error.
 */
class ReloadTask implements Runnable {
	final PbListView owner;

	ReloadTask(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.pendingEntry = null;
		owner.showChangeResult();
	}
}
