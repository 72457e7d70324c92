package asia.proxure.keepdatatab.phone;

/**
 * After a group delete: closes the editor and reloads the groups, or shows the error.
 */
class PbGroupRefreshTask implements Runnable {
	final PbGroupListView view;

	PbGroupRefreshTask(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.pendingItem = null;
		view.showChangeResult();
	}
}
