/*
 * Handles the header back button. With no path segments it leaves category mode, hides the button
 * and fetches the normal list; otherwise it moves up one level.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

	final MemoListController controller;

	BackButtonListener(MemoListController controller) {
		this.controller = controller;
	}

	public void onClick(View v) {
		if (controller.pathSegments.size() == 0) {
			// 年一覧で戻るとノーマルモードに戻る
			controller.categoryMode = false;
			controller.backButton.setVisibility(View.INVISIBLE);
			controller.fetchMemos();
		} else {
			// Dropping the last segment goes up a level, e.g. [Y, M] becomes [Y], and loadList
			// then lists the months of Y.
			controller.pathSegments.remove(controller.pathSegments.size() - 1);
			controller.backButton.setVisibility(View.VISIBLE);
			controller.loadList();
		}
	}
}
