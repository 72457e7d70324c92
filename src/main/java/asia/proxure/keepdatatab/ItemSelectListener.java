/*
 * Popup callback that maps the chosen row to its ListItem's action type and runs that action on
 * the item the popup was opened for.
 */
package asia.proxure.keepdatatab;

import java.util.List;

class ItemSelectListener implements PopupItemCallback {
	ItemSelectListener(SearchResultView owner, List items, FileItem selectedItem) {
		this.owner = owner;
		this.items = items;
		this.selectedItem = selectedItem;
	}

	final SearchResultView owner;

	private final List items;

	private final FileItem selectedItem;

	@Override
	public void onItemSelected(int position, long id) {
		owner.performItemAction(((ListItem) items.get(position)).getType(), selectedItem);
	}

}
