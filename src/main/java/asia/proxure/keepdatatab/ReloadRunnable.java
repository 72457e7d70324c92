package asia.proxure.keepdatatab;

import java.util.List;

/**
 * Shows the import list's current page: a new adapter over the page's rows (check boxes for files
 * outside MODE 2), the page numbers and the paging buttons. The upload button follows the marks.
 */
class ReloadRunnable implements Runnable {
	final SelectFolderView view;

	ReloadRunnable(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		List pageItems = view.pageInfo.getPageItems();
		if (view.listAdapter != null) {
			view.listAdapter.clearThumbnailCache();
		}
		view.listAdapter = new FileListAdapter(view, pageItems, view.getListView());
		view.listAdapter.setCheckVisibility(view.mode == 2 ? CheckBoxVisibility.GONE : CheckBoxVisibility.VISIBLE);
		SelectFolderItemListener listener = new SelectFolderItemListener(view);
		view.listAdapter.setActionListener(listener);
		view.listAdapter.setCheckListener(listener);
		view.setListAdapter(view.listAdapter);
		view.pageIndex = view.pageInfo.getCurrentPage();
		view.pageCount = view.pageInfo.getPageCount();
		view.updatePageButtons();
		listener.onCheckChanged(false);
	}
}
