/*
 * Callback that reloads the search result list when the code is 0 and takes no action for any
 * other code.
 */
package asia.proxure.keepdatatab;

class RetryListener implements ResultCallback {
	RetryListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onResult(int errorCode) {
		if (errorCode == 0) {
			owner.reloadList(false);
		}
	}

}
