package asia.proxure.keepdatatab;

import java.util.List;

/**
 * Runs the main menu entry at the chosen row. The menu type of the row decides: TabMain's own
 * entries stop there, the others go to the right tab's view.
 */
class PopupMenuCallback implements PopupItemCallback {

	final TabMain tabMain;

	private final List menuList;

	PopupMenuCallback(TabMain tabMain, List menuList) {
		this.tabMain = tabMain;
		this.menuList = menuList;
	}

	@Override
	public void onItemSelected(int position, long key) {
		tabMain.handleMenuAction(tabMain, ((ListItem) menuList.get(position)).getType());
	}
}
