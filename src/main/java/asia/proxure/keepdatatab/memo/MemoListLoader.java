/*
 * Background load for the year/month category browse, started by loadList. It builds the folder
 * path from pathSegments, fetches one level, sorts it by date and posts the UI update or the error
 * task.
 */
package asia.proxure.keepdatatab.memo;

import java.util.Collections;

import asia.proxure.keepdatatab.util.DateComparator;

class MemoListLoader extends Thread {

	final MemoListController controller;

	MemoListLoader(MemoListController controller) {
		super();
		this.controller = controller;
	}

	public void run() {
		String yearKey = null;
		String monthKey = null;
		// The mode is set before the request, so the controller stays in category mode even if the
		// load fails.
		controller.categoryMode = true;
		// Zero segments list years, one lists months; e.g. [Y, M] makes the path end in "/Y/M".
		if (controller.pathSegments.size() == 1) {
			yearKey = (String) controller.pathSegments.get(0);
		}
		if (controller.pathSegments.size() == 2) {
			yearKey = (String) controller.pathSegments.get(0);
			monthKey = (String) controller.pathSegments.get(1);
		}
		String path = "/MEMOCAT/.MEMO./" + controller.binderInfo.getRootPath();
		if (yearKey != null) {
			path = path + "/" + yearKey;
		}
		if (monthKey != null) {
			path = path + "/" + monthKey;
		}
		controller.fileListResult = controller.memoClient.fetchFolder(path, 2);
		// As in MemoListFetchThread, a 404 is an empty level; other failures are shown.
		if (controller.fileListResult.getStatus() != 0 && controller.fileListResult.getStatus() != 404) {
			controller.errorCode = controller.fileListResult.getStatus();
			controller.handler.post(controller.showErrorTask);
			return;
		}
		controller.memos = controller.fileListResult.getItems();
		// Date order is used here, while the normal list uses ItemSortComparator.
		Collections.sort(controller.memos, new DateComparator());
		controller.handler.post(controller.updateListTask);
	}
}
