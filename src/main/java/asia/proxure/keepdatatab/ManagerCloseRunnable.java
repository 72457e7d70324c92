package asia.proxure.keepdatatab;

/**
 * Ends a paste or restore on the handler's thread. A local file (lastResult) is queued for
 * upload through saveRecord. Otherwise the remaining reasons (buildMessage) are shown with one OK
 * button, whose click runs this again with no messages left; then a move empties the clipboard,
 * since its items left their folder (a copy may be pasted again), and the listener is told.
 */
class ManagerCloseRunnable implements Runnable {

	final ClipboardStore manager;

	ManagerCloseRunnable(ClipboardStore clipboardStore) {
		manager = clipboardStore;
	}

	@Override
	public void run() {
		if (manager.progressDialog != null) {
			manager.progressDialog.dismiss();
			manager.progressDialog = null;
		}

		if (manager.lastResult != null) {
			manager.lastResult = null;
			manager.saveRecord(null, "0", manager.otherFlag);
			return;
		}

		String msg = manager.buildMessage().toString();
		if (!"".equals(msg)) {
			manager.showAlert(msg, false);
			return;
		}

		if (manager.mode != 24 && !ClipboardStore.store.isCopyAction()) {
			ClipboardStore.getStoredItems().clear();
		}
		if (manager.listener != null) {
			manager.listener.onResult(manager.resultCode);
		}
	}
}
