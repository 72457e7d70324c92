package asia.proxure.keepdatatab;

/**
 * Runs after ItemInfoFetchTask has read the long-pressed trash item again: closes the progress
 * dialog and shows the item's details (the original location among them).
 */
class ShowDetailTask implements Runnable {
	ShowDetailTask(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		new DialogHelper(owner).showDetailDialog(owner.selectedItem);
	}
}
