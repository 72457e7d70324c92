package asia.proxure.keepdatatab.phone;

/**
 * After PhotoTask: shows the photo in the editor and closes the progress dialog.
 */
class LoadPhotoTask implements Runnable {
	final PbListView owner;

	LoadPhotoTask(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		if (owner.editDialog != null) {
			owner.loadPhoto();
		}
	}
}
