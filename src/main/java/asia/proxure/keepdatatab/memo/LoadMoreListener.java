/*
 * Footer-button handler that calls the controller's loadList, which switches the list into the
 * year/month category view.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class LoadMoreListener implements View.OnClickListener {

	final MemoListController controller;

	LoadMoreListener(MemoListController controller) {
		this.controller = controller;
	}

	public void onClick(View v) {
		controller.loadList();
	}
}
