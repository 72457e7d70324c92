package asia.proxure.keepdatatab;

import java.util.List;

/**
 * The import list's "more" menu: the chosen row's type is the menu action.
 */
class MainMenuListener implements PopupItemCallback {
	final SelectFolderView view;
	private final List items;

	MainMenuListener(SelectFolderView view, List items) {
		this.view = view;
		this.items = items;
	}

	@Override
	public void onItemSelected(int position, long key) {
		view.handleMenuAction(((ListItem) items.get(position)).getType());
	}
}
