/*
 * Status callback that reloads the search result list whatever code it receives.
 */
package asia.proxure.keepdatatab;

class SearchErrorListener implements StatusListener {
	SearchErrorListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onStatus(int errorCode) {
		owner.reloadList(false);
	}

}
