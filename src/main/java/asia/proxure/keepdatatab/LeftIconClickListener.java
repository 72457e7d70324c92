package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Shows the left panel beside the right one and marks the left icon as selected.
 */
class LeftIconClickListener implements View.OnClickListener {

	final TabMain tabMain;

	LeftIconClickListener(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void onClick(View view) {
		TabMain.leftTabHost.setVisibility(View.VISIBLE);
		tabMain.leftIconButton.setSelected(true);
		tabMain.rightIconButton.setSelected(false);
	}
}
