package asia.proxure.keepdatatab;

/**
 * Posted by UnloadThread: closes the "unloading" progress dialog.
 */
class UnloadRunnable implements Runnable {

	final TabMain tabMain;

	UnloadRunnable(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void run() {
		if (tabMain.progressDialog != null) {
			tabMain.progressDialog.dismiss();
			tabMain.progressDialog = null;
		}
	}
}
