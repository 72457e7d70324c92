package asia.proxure.keepdatatab;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the items that already existed in the destination again, overwriting them (uptype "0"),
 * then posts the close runnable. A local item (checked) is not sent here: the close runnable
 * queues it for upload.
 */
class OverwriteThread extends Thread {

	final ClipboardStore manager;

	OverwriteThread(ClipboardStore clipboardStore) {
		manager = clipboardStore;
	}

	@Override
	public void run() {
		List targets = new ArrayList(manager.existingItems);
		manager.existingItems = new ArrayList();
		manager.messages.remove("Exsit");

		for (int i = 0; i < targets.size(); i++) {
			FileItem item = (FileItem) targets.get(i);
			if (item.isChecked()) {
				continue;
			}
			int code = BatchThread.transfer(manager, item, "0");
			if (!BatchThread.record(manager, item, code)) {
				manager.handler.post(manager.errorRunnable);
				return;
			}
		}
		manager.handler.post(manager.closeRunnable);
	}
}
