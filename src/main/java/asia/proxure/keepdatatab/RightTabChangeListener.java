package asia.proxure.keepdatatab;

import android.widget.TabHost;

/**
 * Right tab host (share ... offline). A tab whose function the server has limited
 * (TabMain.getSettingFlag) shows the function-limit message, and the previous tab comes back.
 */
class RightTabChangeListener implements TabHost.OnTabChangeListener {

	final TabMain tabMain;

	RightTabChangeListener(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabMain.getSettingFlag(false, TabMain.rightTabHost.getCurrentTab())) {
			DialogHelper.showFunctionLimitDialog(tabMain);
			// Going back calls this listener again with a tab that is allowed.
			TabMain.rightTabHost.setCurrentTabByTag(tabMain.currentRightTag);
		} else {
			tabMain.currentRightTag = tabId;
		}
	}
}
