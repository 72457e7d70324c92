package asia.proxure.keepdatatab;

import java.util.List;

class PopupMenuListener implements PopupItemCallback {
	PopupMenuListener(SearchResultView owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	final SearchResultView owner;
	private final List items;

	@Override
	public void onItemSelected(int position, long id) {
		// position indexes the menu list the popup was built from (sort, search, close).
		owner.showOptionsMenu(((ListItem) items.get(position)).getType());
	}
}
