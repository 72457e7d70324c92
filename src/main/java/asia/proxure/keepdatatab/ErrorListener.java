/*
 * Status callback that reloads the search result list only when the code is 0; any other code
 * leaves the list as it is.
 */
package asia.proxure.keepdatatab;

class ErrorListener implements StatusListener {
	ErrorListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onStatus(int errorCode) {

		if (errorCode == 0) {
			owner.reloadList(false);
		}
	}

}
