package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.PageInfo;

import jp.co.nsw.appnowtab.R;

/**
 * Load mode 1: the import list (MODE 1, every file) sorted again by the sort type just chosen,
 * back on its first page; marks stay. loadRunnable then shows it.
 */
class LoadFileThread extends Thread {
	final SelectFolderView view;

	LoadFileThread(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.fileList = LoadCurrentThread.sort(view.fileList, view.getString(R.string.parent_folder), view.sortType);
		view.pageInfo = new PageInfo(view.fileList, 50);
		view.handler.post(view.loadRunnable);
	}
}
