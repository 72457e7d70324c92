/*
 * Result listener that opens the given item in the search result view with request 25 when the
 * response status is 0 or 404; other statuses take no action.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;

class FolderLoadListener implements ResultListener {
	FolderLoadListener(SearchResultView owner, FileItem item) {
		this.owner = owner;
		this.item = item;
	}

	final SearchResultView owner;

	private final FileItem item;

	@Override
	public void onResult(ApiResponse response) {
		if (response.getStatus() == 0 || response.getStatus() == 404) {
			owner.openItem(item, response, 25);
		}
	}

}
