/*
 * Reloads the controller's folder with its stored path, list view and view mode when the status
 * callback reports 0; any other status does nothing.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.StatusListener;

class FolderActionDoneListener implements StatusListener {

	final ScheduleListController controller;

	FolderActionDoneListener(ScheduleListController controller) {
		this.controller = controller;
	}

	public void onStatus(int status) {
		if (status == 0) {
			this.controller.load(this.controller.folderPath, this.controller.listView,
					this.controller.viewMode);
		}
	}
}
