package asia.proxure.keepdatatab;

import java.util.ArrayList;
import java.util.HashMap;

import asia.proxure.keepdatatab.history.AccountLoader;

/**
 * Pastes the clipboard's items into the destination folder (copy or move), or restores trash
 * items to their original paths (mode 24). Items that fail for a known reason are collected per
 * reason in the manager's messages; any other failure stops the batch and posts the error
 * runnable. Otherwise the success runnable reports the collected reasons.
 */
class BatchThread extends Thread {

	final ClipboardStore manager;

	BatchThread(ClipboardStore clipboardStore) {
		manager = clipboardStore;
	}

	@Override
	public void run() {
		manager.messages = new HashMap();
		manager.existingItems = new ArrayList();
		manager.resultCode = 0;

		for (int i = 0; i < manager.items.size(); i++) {
			FileItem item = (FileItem) manager.items.get(i);
			int code = transfer(manager, item, "1");
			manager.doneCount++;
			if (!record(manager, item, code)) {
				manager.handler.post(manager.errorRunnable);
				return;
			}
		}
		manager.handler.post(manager.successRunnable);
	}

	/**
	 * Sends one item. uptype "1" refuses an existing name with 409, "0" overwrites it. A file goes
	 * to the file path of the destination folder ("/FOLDER/a" gives "/FILE/a/name"), a folder to
	 * "destination/name". Copied items keep or take the owner fields of buildParams; moved ones
	 * send them as the author fields.
	 */
	static int transfer(ClipboardStore manager, FileItem item, String uptype) {
		String[] params = manager.buildParams(item, manager.mode);

		if (manager.mode == 24) {
			return manager.client.moveEntry(item.getPath(), item.getOriginalPath(), params[0], params[1],
					params[2], params[3], uptype, manager.userId, manager.userKey);
		}

		String destPath;
		if (item.isFolder()) {
			destPath = manager.path + "/" + item.getRootPath();
		} else {
			destPath = AccountLoader.findFolderPath(manager.path) + item.getRootPath();
		}

		if (ClipboardStore.store.isCopyAction()) {
			return manager.client.copyEntryFull(item.getPath(), destPath, params[0], params[1], params[2],
					params[3], uptype, manager.userId, manager.userKey);
		}
		return manager.client.moveEntry(item.getPath(), destPath, params[0], params[1], params[2], params[3],
				uptype, manager.userId, manager.userKey);
	}

	/**
	 * Files the item under its failure reason: 403 "NoPermission", the others through
	 * statusLabel. Returns false, keeping the code, for a failure with no reason (401, 507, a
	 * network error ...), which ends the batch.
	 */
	static boolean record(ClipboardStore manager, FileItem item, int code) {
		if (code == 0) {
			return true;
		}

		String key = (code == 403) ? "NoPermission" : manager.statusLabel(code, item);
		if (key == null) {
			manager.resultCode = code;
			return false;
		}

		StringBuffer names = (StringBuffer) manager.messages.get(key);
		if (names == null) {
			names = new StringBuffer();
			manager.messages.put(key, names);
		} else {
			names.append("\n");
		}
		names.append(item.resolveLocalPath(manager.context));
		return true;
	}
}
