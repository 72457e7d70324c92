/*
 * Loads the shared folder tree in the background and posts finishLoad in every case. A status
 * other than 0 or 404 sets errorCode. A 404 yields an empty department list, and status 0 extracts
 * the departments from the response.
 */
package asia.proxure.keepdatatab.calendar;

import java.util.ArrayList;

import asia.proxure.keepdatatab.phone.BusyoLoadThread;
import asia.proxure.net.ApiResponse;

class ShareFolderLoadThread extends Thread {

	final ScheduleListController controller;

	ShareFolderLoadThread(ScheduleListController controller) {
		this.controller = controller;
	}

	public void run() {
		ApiResponse response = this.controller.api.fetchFolder(
				"/SHAREFOLDER",
				1);

		if (response.getStatus() != 0 && response.getStatus() != 404) {
			this.controller.errorCode = response.getStatus();
			this.controller.handler.post(this.controller.finishLoad);
		} else {
			if (response.getStatus() == 0) {
				// The departments: the shared tree's folders that carry a department code.
				this.controller.shareFolders = BusyoLoadThread.departments(response);
			} else {
				this.controller.shareFolders = new ArrayList();
			}
			this.controller.handler.post(this.controller.finishLoad);
		}
	}
}
