/*
 * Reloads the controller's folder when an API result has status 404 or 409; other results and
 * every onError call are ignored.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.ApiCallback;
import asia.proxure.net.ApiResponse;

class ShareLoadErrorListener implements ApiCallback {

	final ScheduleListController controller;

	ShareLoadErrorListener(ScheduleListController controller) {
		this.controller = controller;
	}

	public void onResult(ApiResponse response) {
		if (response.getStatus() == 404 || response.getStatus() == 409) {
			this.controller.load(this.controller.folderPath, this.controller.listView,
					this.controller.viewMode);
		}
	}

	public void onError(int code, String message) {
	}
}
