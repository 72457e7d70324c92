package asia.proxure.keepdatatab;

import java.util.List;

/**
 * The album page's "more" menu: the chosen row's type is the menu action.
 */
class MenuItemListener implements PopupItemCallback {
	final AlbumPageView pageView;
	private final List<ListItem> items;

	MenuItemListener(AlbumPageView pageView, List<ListItem> items) {
		this.pageView = pageView;
		this.items = items;
	}

	@Override
	public void onItemSelected(int position, long key) {
		pageView.onMenuAction(items.get(position).getType());
	}
}
