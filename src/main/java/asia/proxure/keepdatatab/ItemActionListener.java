/*
 * Row callbacks for the search result list. A tap follows the adapter listener's rules: trash
 * entries are ignored, folders are entered, and files open with request 19 or 5. The drop menu
 * shows a popup for the row's item. A long press skips the parent entry, downloads a trashed item
 * and shows details for any other.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ItemActionListener implements FileActionListener {
	ItemActionListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onItemClick(int position) {
		// Taps read pageItems, while the drop menu and long press read through listAdapter; both
		// take the same position.
		FileItem item = (FileItem) owner.pageItems.get(position);
		if (item.getFullPath().contains("/.Trash.")) {
			return;
		}
		if (item.isFolder()) {
			owner.navigateToItem(item);
		} else if (ListItem.isShareFile(item, !DialogHelper.isTrueFlag(owner.settings.getFuncShare()))) {
			owner.openItem(item, null, 19);
		} else {
			owner.openItem(item, null, 5);
		}
	}

	@Override
	public void onDropMenuClick(View anchor, int position) {
		owner.showItemPopup(anchor, owner.listAdapter.getFileItem(position));
	}

	@Override
	public void onItemLongClick(int position) {
		FileItem item = owner.listAdapter.getFileItem(position);
		if (item.isParentFolder()) {
			return;
		}
		if (item.getFullPath().contains("/.Trash.")) {
			owner.startDownload(item);
		} else {
			DialogHelper dh = new DialogHelper(owner);
			dh.showDetailDialog(item);
		}
	}

}
