package asia.proxure.keepdatatab;

/**
 * Shows the current page after a page change, or, back from a viewer (UnloadThread), reloads the
 * list when the viewer reported a change (unloadResult).
 */
class ShowPageTask implements Runnable {
	ShowPageTask(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		if (owner.unloadResult) {
			owner.unloadResult = false;
			owner.reloadList(false);
		} else {
			owner.refreshAdapter(true);
			owner.updateSearchBar();
		}
	}
}
