/*
 * Forwards a click to the ClickCallback that the ActionBarHelper holds at click time; if none is
 * set, the click does nothing.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ActionBarClickListener implements View.OnClickListener {
	
	final ActionBarHelper actionBar;
	
	ActionBarClickListener(ActionBarHelper actionBar) {
		this.actionBar = actionBar;
	}
	
    @Override
    public void onClick(View view) {
        if (actionBar.clickCallback != null) {
            actionBar.clickCallback.onClick(view);
        }
    }
}
