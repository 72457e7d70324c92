package asia.proxure.keepdatatab;

/**
 * Posted when a load thread of the import list is done: closes the progress dialog and shows the
 * current page.
 */
class RefreshRunnable implements Runnable {
	final SelectFolderView view;

	RefreshRunnable(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		view.refreshRunnable.run();
	}
}
