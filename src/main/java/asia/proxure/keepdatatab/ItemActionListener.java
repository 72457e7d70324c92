package asia.proxure.keepdatatab;

import android.view.View;

class ItemActionListener implements FileActionListener {
	ItemActionListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onItemClick(int position) {
		FileItem item = (FileItem) owner.pageItems.get(position);
		// Items in the trash do nothing on a tap.
		if (item.getFullPath().contains("/.Trash.")) {
			return;
		}
		if (item.isFolder()) {
			SearchResultView.access$2600(owner, item);
		} else if (ListItem.needsPreview(item, owner.currentFolder.getSortMode())) {
			owner.openItem(item, null, 19);
		} else {
			owner.openItem(item, null, 5);
		}
	}

	@Override
	public void onDropMenuClick(View anchor, int position) {
		// Looks the item up through listAdapter, while taps use pageItems; both must share the
		// same positions.
		SearchResultView.access$2500(owner, anchor, owner.listAdapter.getItem(position));
	}

	@Override
	public void onItemLongClick(int position) {
		FileItem item = owner.listAdapter.getItem(position);
		// The parent folder entry has no long-press menu.
		if (item.isParentFolder()) {
			return;
		}
		// Trash items get their own action instead of the item menu.
		if (item.getFullPath().contains("/.Trash.")) {
			SearchResultView.access$3400(owner, item);
		} else {
			DialogHelper dh = new DialogHelper(owner);
			dh.showDetailDialog(item);
		}
	}

}
