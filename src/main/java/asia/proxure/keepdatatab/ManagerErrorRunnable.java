package asia.proxure.keepdatatab;

/**
 * Runs on the handler's thread when a paste or restore stopped on a failure with no reason of its
 * own. The error is shown (401 signs out there); otherwise the listener is told, so the screen
 * shows what was done before the stop.
 */
class ManagerErrorRunnable implements Runnable {

	final ClipboardStore manager;

	ManagerErrorRunnable(ClipboardStore clipboardStore) {
		manager = clipboardStore;
	}

	@Override
	public void run() {
		if (manager.progressDialog != null) {
			manager.progressDialog.dismiss();
			manager.progressDialog = null;
		}

		new DialogHelper(manager.context).showErrorToast(manager.resultCode, manager.mode);

		if (manager.resultCode != 401 && manager.listener != null) {
			manager.listener.onResult(manager.resultCode);
		}
	}
}
