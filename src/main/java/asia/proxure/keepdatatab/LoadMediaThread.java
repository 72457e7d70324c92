package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.PageInfo;

import jp.co.nsw.appnowtab.R;

/**
 * Load mode 2: the picture list (MODE 2, folders and images) sorted again by the sort type just
 * chosen, back on its first page. loadRunnable then shows it.
 */
class LoadMediaThread extends Thread {
	final SelectFolderView view;

	LoadMediaThread(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.mediaList = LoadCurrentThread.sort(view.mediaList, view.getString(R.string.parent_folder), view.sortType);
		view.pageInfo = new PageInfo(view.mediaList, 50);
		view.handler.post(view.loadRunnable);
	}
}
