package asia.proxure.keepdatatab;

import java.util.ArrayList;
import java.util.HashMap;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.net.ApiResponse;

/**
 * Pastes the one local file of the clipboard (a checked item, already on the device): it is kept
 * as lastResult for the close runnable, which queues it for upload. When the destination already
 * holds that name the user is asked first (the overwrite question of showResult).
 */
class SingleActionThread extends Thread {

	final ClipboardStore manager;

	SingleActionThread(ClipboardStore clipboardStore) {
		manager = clipboardStore;
	}

	@Override
	public void run() {
		FileItem item = (FileItem) ClipboardStore.getStoredItems().get(0);
		manager.messages = new HashMap();
		manager.existingItems = new ArrayList();
		manager.resultCode = 0;
		// A copy of the clipboard, since showResult clears the list it is given.
		manager.items = new ArrayList(ClipboardStore.getStoredItems());
		manager.lastResult = item;

		ApiResponse response = manager.client.fetchObjectInfo(
				AccountLoader.findFolderPath(manager.path) + item.getRootPath(), "resource");
		if (response.getStatus() == 0) {
			BatchThread.record(manager, item, 409);
			manager.handler.post(manager.successRunnable);
		} else if (response.getStatus() == 404) {
			manager.handler.post(manager.closeRunnable);
		} else {
			manager.lastResult = null;
			manager.resultCode = response.getStatus();
			manager.handler.post(manager.errorRunnable);
		}
	}
}
