package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.PageIndexListener;

/**
 * "Discard the changes?" answered yes: closes the editor.
 */
class ConnectionCallback implements PageIndexListener {
	final PbListView owner;

	ConnectionCallback(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onIndexSelected(int index) {
		owner.dismissEditor();
	}
}
