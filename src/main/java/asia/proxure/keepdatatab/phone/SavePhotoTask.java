package asia.proxure.keepdatatab.phone;

/**
 * After SaveTask: on success closes the editor and reloads the phone book; on failure shows the
 * error and keeps the editor open.
 */
class SavePhotoTask implements Runnable {
	final PbListView owner;

	SavePhotoTask(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.showChangeResult();
	}
}
