package asia.proxure.keepdatatab;

import java.util.Collections;

import asia.proxure.keepdatatab.util.FolderFirstComparator;

/**
 * Sorts the result list by the sort id just saved, folders first, and posts the refresh of the
 * current page.
 */
class ViewSettingThread extends Thread {
	ViewSettingThread(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void run() {
		Collections.sort(owner.fileItems, new FolderFirstComparator("", owner.settings.getSortId()));
		owner.pageList.setItems(owner.fileItems);
		owner.pageItems = owner.pageList.getPageItems();
		owner.handler.post(owner.refreshTask);
	}
}
