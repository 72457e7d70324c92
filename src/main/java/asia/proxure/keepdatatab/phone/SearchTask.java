package asia.proxure.keepdatatab.phone;

/**
 * Shows the contacts SearchThread found and closes the progress dialog.
 */
class SearchTask implements Runnable {
	final PhonebookActivity activity;

	SearchTask(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.pbListView.setPbList(activity.pendingList);
	}
}
