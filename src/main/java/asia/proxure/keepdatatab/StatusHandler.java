package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdatatab.history.CloudService;

/**
 * TabMain's status line. CloudService sends message 0 whenever the upload state changes; the line
 * then shows the file being sent, the used space, or (null) that uploading is stopped.
 */
class StatusHandler extends Handler {

	final TabMain tabMain;

	StatusHandler(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			TabMain.setStatusMessage(CloudService.getStatusText(tabMain));
		}
	}
}
