package asia.proxure.keepdatatab;

/**
 * Runs on the handler's thread after a batch without a stopping error. Reasons are reported in
 * turn: missing permission first (its OK goes on), then existing names (the overwrite question),
 * then the close runnable reports the rest and finishes.
 */
class ManagerSuccessRunnable implements Runnable {

	final ClipboardStore manager;

	ManagerSuccessRunnable(ClipboardStore clipboardStore) {
		manager = clipboardStore;
	}

	@Override
	public void run() {
		if (manager.progressDialog != null) {
			manager.progressDialog.dismiss();
			manager.progressDialog = null;
		}

		if (manager.messages.containsKey("NoPermission")) {
			manager.showNoPermission();
		} else if (manager.messages.containsKey("Exsit")) {
			manager.showResult();
		} else {
			manager.closeRunnable.run();
		}
	}
}
