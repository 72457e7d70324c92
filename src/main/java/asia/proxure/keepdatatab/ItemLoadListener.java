/*
 * Handles the reply to an item lookup for the search result view. Status 8 on a request 19, and
 * status 404 or 409, reload the list. Status 0 either enters the returned folder or opens the
 * returned file through the FileOpener callback with the original request type. Other statuses and
 * onError take no action.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;

class ItemLoadListener implements ApiCallback {

	ItemLoadListener(SearchResultView owner, int requestType, FileOpener callback) {
		this.owner = owner;
		this.requestType = requestType;
		this.callback = callback;
	}

	final SearchResultView owner;

	@Override
	public void onError(int code, String message) {
	}

	private final int requestType;

	private final FileOpener callback;

	@Override
	public void onResult(ApiResponse response) {
		if (response.getStatus() == 8
				&& requestType == 19) {
			owner.reloadList(false);
		} else if (response.getStatus() == 404
				|| response.getStatus() == 409) {
			owner.reloadList(false);
		} else if (response.getStatus() == 0) {
			FileItem entry = new FileItem();
			// Request 16 is handled as a folder whatever the info says. Example: a path
			// "/FOLDER/a/b" gives root label "b" and keeps the whole path as the relative path.
			if (response.getFileInfo().isFolder() || requestType == 16) {
				entry.setType(FileType.FOLDER);
				String path = response.getFileInfo().getPath();
				entry.setRootPath(path.substring(path.lastIndexOf("/") + 1));
				entry.setPath(response.getFileInfo().getPath());
				entry.setRelativePath(path);
				entry.setFullPath(response.getFullPath());

				// The read-only map is reset to hold just the current path's state before
				// navigating.
				owner.loadFlag = true;
				owner.readOnlyByPath.clear();
				owner.readOnlyByPath.put(owner.currentPath, owner.readOnly);
				owner.navigateToItem(entry);
			} else {
				// Uses the first returned item, so the list must not be empty. setFromFile puts
				// the info path into fullPath, and the next line replaces it with the response's
				// full path.
				entry.setFromFile(((FileItem) response.getItems().get(0)), response.getFileInfo().getPath());
				entry.setFullPath(response.getFullPath());
				callback.dispatchOpen(entry, requestType);
			}
		}
	}
}
