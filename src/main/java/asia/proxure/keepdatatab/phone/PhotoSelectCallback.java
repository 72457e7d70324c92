package asia.proxure.keepdatatab.phone;

/**
 * PbImageActivity saved a new photo: the editor shows it and counts it as a change.
 */
class PhotoSelectCallback implements PbImageCallback {
	final PbListView owner;

	PhotoSelectCallback(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onImageSaved() {
		owner.changed = true;
		owner.loadPhoto();
	}
}
