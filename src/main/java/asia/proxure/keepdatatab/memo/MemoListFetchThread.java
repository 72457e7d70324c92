/*
 * Background load for the normal or search memo list, started by fetchMemos. It fills the
 * controller's shared fields and always ends by posting one UI task. That task is showErrorTask on
 * a failing status, otherwise updateListTask.
 */
package asia.proxure.keepdatatab.memo;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.ItemSortComparator;

class MemoListFetchThread extends Thread {

	final MemoListController controller;

	MemoListFetchThread(MemoListController controller) {
		super();
		this.controller = controller;
	}

	// スレッドに対し「実行開始」の指示が出されたときに呼び出されるメソッド
	public void run() {
		String path;
		// Memos gets a fresh list first, so search matches delivered to SearchResultHandler are
		// appended to this load's list and not to an earlier one.
		this.controller.memos = new ArrayList();
		if ("".equals(this.controller.keyword)) {
			// The normal list reads the current month's folder under the binder root path.
			path = "/MEMOCAT/.MEMO./" + this.controller.binderInfo.getRootPath();
			this.controller.fileListResult = this.controller.memoClient
					.fetchFolder(path + "/" + FileUtils.formatMonthKey(false),
							2);
			// Status 0 and 404 both go on to use the response's items. Any other status is shown
			// and the list is left as it was.
			if (this.controller.fileListResult.getStatus() != 0
					&& this.controller.fileListResult.getStatus() != 404) {
				this.controller.errorCode = this.controller.fileListResult
						.getStatus();
				this.controller.handler.post(this.controller.showErrorTask);
				return;
			}
			this.controller.memos = this.controller.fileListResult.getItems();
			Collections.sort(this.controller.memos, new ItemSortComparator(305));
		} else {
			// A search covers the whole binder unless two path segments exist, in which case
			// "/Y/M" is appended.
			path = "/MEMOSEARCH"
					+ this.controller.binderInfo.getRelativePath();
			if (this.controller.pathSegments.size() == 2) {
				path = path + "/" + this.controller.pathSegments.get(0) + "/"
						+ this.controller.pathSegments.get(1);
			}
			// The query is "?filename=" plus the keyword, e.g. "?filename=abc". The matches reach
			// memos through searchHandler rather than from the returned items.
			this.controller.fileListResult = this.controller.memoClient
					.searchEntries(path, String.format("?%s=%s", "filename",
							this.controller.keyword),
							2,
							this.controller.searchHandler);
			if (this.controller.fileListResult.getStatus() != 0
					&& this.controller.fileListResult.getStatus() != 404) {
				this.controller.errorCode = this.controller.fileListResult
						.getStatus();
				this.controller.handler.post(this.controller.showErrorTask);
				return;
			}
		}
		this.controller.handler.post(this.controller.updateListTask);
	}
}
