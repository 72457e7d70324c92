/*
 * Worker thread that creates ctl.folderPath + "/" + ctl.fileName through setAppType, typed
 * "sharefolder" under /SHAREFOLDER and "folder" elsewhere, then posts errorRunnable on a non-zero
 * status or duplicateRunnable on success.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

class FolderCreator extends Thread {

	final FavoriteController ctl;

	FolderCreator(FavoriteController ctl) {
		this.ctl = ctl;
	}

	@Override
	public void run() {
        String resourceType = ctl.folderPath.startsWith("/SHAREFOLDER") ? "sharefolder" : "folder";
        int ret = ctl.apiClient.setAppType(ctl.folderPath + "/" + ctl.fileName, resourceType);
        ctl.response = new ApiResponse();
        ctl.response.setStatus(ret);

        if (ret != 0) {
        	ctl.handler.post(ctl.errorRunnable);
        	return;
        }
        ctl.handler.post(ctl.duplicateRunnable);
	}

}
