package asia.proxure.keepdatatab;

import android.view.View;

/**
 * The "more" button of TabMain's header opens the main menu under it.
 */
class ActionBarCallback implements ClickCallback {

	final TabMain tabMain;

	ActionBarCallback(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void onClick(View view) {
		tabMain.showMenu(view);
	}
}
