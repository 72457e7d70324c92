/*
 * Adapter callbacks for the search result list. A tap on an entry under a trash path is ignored, a
 * folder is navigated into, and a file opens with request 19 or 5. A long press shows the item
 * dialog.
 */
package asia.proxure.keepdatatab;

class ItemActionAdapterListener implements ItemAdapterCallback {
	ItemActionAdapterListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void onItemClick(int position) {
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
	public void onItemLongClick(int position) {
		owner.showItemDialog(position);
	}
}
