package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Hides the left panel, so the right one takes the whole width, and marks the right icon as
 * selected (the state channel type 0 starts in).
 */
class RightIconClickListener implements View.OnClickListener {

	final TabMain tabMain;

	RightIconClickListener(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void onClick(View view) {
		TabMain.leftTabHost.setVisibility(View.GONE);
		tabMain.leftIconButton.setSelected(false);
		tabMain.rightIconButton.setSelected(true);
	}
}
