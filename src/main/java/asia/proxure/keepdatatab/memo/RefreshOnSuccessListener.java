/*
 * Delete callback from AttachmentSaver. Only result 0 reloads whichever list view is showing.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.ResultCallback;

class RefreshOnSuccessListener implements ResultCallback {

	final MemoListController controller;

	RefreshOnSuccessListener(MemoListController controller) {
		this.controller = controller;
	}

	public void onResult(int resultCode) {
		if (resultCode == 0) {
			controller.refresh();
		}
	}
}
