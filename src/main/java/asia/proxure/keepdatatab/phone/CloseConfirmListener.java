package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.PageIndexListener;

/**
 * "Discard the changes?" answered yes: closes the group editor.
 */
class CloseConfirmListener implements PageIndexListener {
	final PbGroupListView view;

	CloseConfirmListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onIndexSelected(int index) {
		view.dismissDialog();
	}
}
