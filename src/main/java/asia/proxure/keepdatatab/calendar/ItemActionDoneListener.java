/*
 * Reloads the controller's folder with its stored path, list view and view mode when a result
 * callback reports 0; any other result does nothing.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.ResultCallback;

class ItemActionDoneListener implements ResultCallback {

	final ScheduleListController controller;

	ItemActionDoneListener(ScheduleListController controller) {
		this.controller = controller;
	}

	public void onResult(int result) {
		if (result == 0) {
			this.controller.load(this.controller.folderPath, this.controller.listView,
					this.controller.viewMode);
		}
	}
}
