/*
 * Refreshes the selected search result's sort key from a server lookup, then posts showDetailTask
 * on the owner's handler.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;

class ItemInfoFetchTask implements Runnable {
	ItemInfoFetchTask(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void run() {
		// Folders are looked up as "path", files as "resource".
		ApiResponse response = owner.serverClient
				.fetchObjectInfo(owner.selectedItem.getPath(), owner.selectedItem
						.isFolder() ? "path" : "resource");
		// Only status 0 with exactly one item copies the key; otherwise the item keeps its old
		// one.
		if (response.getStatus() == 0
				&& response.getItems().size() == 1) {
			owner.selectedItem
					.setSortKey(((FileItem) response.getItems()
							.get(0)).getSortKey());
		}
		// The detail dialog is posted whether or not the lookup succeeded.
		owner.handler.post(owner.showDetailTask);
	}

}
