package asia.proxure.keepdatatab;

/**
 * Takes the current page of the result list after a page change and posts its display.
 */
class LoadBackgroundThread extends Thread {
	LoadBackgroundThread(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void run() {
		owner.pageItems = owner.pageList.getPageItems();
		owner.handler.post(owner.showPageTask);
	}
}
