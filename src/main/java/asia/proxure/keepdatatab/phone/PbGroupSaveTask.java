package asia.proxure.keepdatatab.phone;

/**
 * After PbGroupSaveThread: on success closes the editor and reloads the groups, on failure shows
 * the error. The result listener hears the code either way.
 */
class PbGroupSaveTask implements Runnable {
	final PbGroupListView view;

	PbGroupSaveTask(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		int code = view.pendingState;
		view.showChangeResult();
		if (view.dialogResultListener != null) {
			view.dialogResultListener.onDialogResult(code);
		}
	}
}
