package asia.proxure.keepdatatab;

import android.widget.TabHost;

/**
 * Left tab host (calendar, phonebook, setting). A tab whose function the server has limited
 * (TabMain.getSettingFlag) shows the function-limit message, and the previous tab comes back.
 */
class LeftTabChangeListener implements TabHost.OnTabChangeListener {

	final TabMain tabMain;

	LeftTabChangeListener(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabMain.getSettingFlag(true, TabMain.leftTabHost.getCurrentTab())) {
			DialogHelper.showFunctionLimitDialog(tabMain);
			// Going back calls this listener again with a tab that is allowed.
			TabMain.leftTabHost.setCurrentTabByTag(tabMain.currentLeftTag);
		} else {
			tabMain.currentLeftTag = tabId;
		}
	}
}
