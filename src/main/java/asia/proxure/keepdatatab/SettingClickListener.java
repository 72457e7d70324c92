package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Opens the setting tab of the left panel, showing the panel first if it is hidden.
 */
class SettingClickListener implements View.OnClickListener {

	final TabMain tabMain;

	SettingClickListener(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void onClick(View view) {
		if (TabMain.leftTabHost.getVisibility() != View.VISIBLE) {
			tabMain.leftIconButton.performClick();
		}
		TabMain.leftTabHost.setCurrentTabByTag("setting");
	}
}
