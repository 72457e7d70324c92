package asia.proxure.keepdatatab;

import java.util.ArrayList;

import asia.proxure.net.ApiResponse;

/**
 * Loads the list: at the search root the search itself (hits stream in through messageHandler;
 * 404 and 410 mean no hits), below it the folder chosen among the results. The previous list is
 * kept in allItems so SearchFinishedUpdater can put it back when the load fails.
 */
class LoadThread extends Thread {
	LoadThread(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void run() {
		owner.allItems = owner.fileItems;
		owner.fileItems = new ArrayList();
		owner.pageItems = new ArrayList();

		int status;
		if (owner.currentPath.equals(owner.searchRootPath)) {
			String type = "".equals(owner.searchType) ? "filename" : owner.searchType;
			ApiResponse response = owner.serverClient.searchEntries(owner.currentPath,
					String.format("?%s=%s", type, owner.queryText), 2, owner.messageHandler);
			status = response.getStatus();
			if (status == 404 || status == 410) {
				status = 0;
			}
		} else {
			ApiResponse response = owner.serverClient.fetchFolder(owner.currentPath, 2);
			status = response.getStatus();
			if (status == 0) {
				owner.buildFileList(response.getItems(), true);
			}
		}

		if (status != 0) {
			owner.pageIndex = status;
			owner.handler.post(owner.switchTask);
			return;
		}
		owner.handler.post(owner.refreshTask);
	}
}
