/*
 * Forwards a more-menu click to the ActionBarHelper's current ClickCallback, read at click time;
 * with no callback set, the click is ignored.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class MoreMenuClickListener2 implements View.OnClickListener {
	
	final ActionBarHelper actionBar;
	
	MoreMenuClickListener2(ActionBarHelper actionBar) {
		this.actionBar = actionBar;
	}
	
    @Override
    public void onClick(View view) {
        if (actionBar.clickCallback != null) {
            actionBar.clickCallback.onClick(view);
        }
    }
}
