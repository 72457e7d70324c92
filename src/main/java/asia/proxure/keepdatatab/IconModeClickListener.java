/*
 * Switches the file list to icon mode: stores mode 1 in HandlerHolder, sends a message with what 1
 * to the registered handler if there is one, and selects the icon button while deselecting the
 * list button.
 */
package asia.proxure.keepdatatab;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

class IconModeClickListener implements View.OnClickListener {

	final ActionBarHelper actionBar;
	
	private final ImageButton iBtnList;
	private final ImageButton iBtnIconList;
	
	IconModeClickListener(ActionBarHelper actionBar, ImageButton iBtnList, ImageButton iBtnIconList) {
		this.actionBar = actionBar;
		this.iBtnList = iBtnList;
		this.iBtnIconList = iBtnIconList;
	}
	
	@Override
	public void onClick(View view) {
		HandlerHolder.setViewMode(1);
		if(HandlerHolder.getHandler() != null){
			Message message = new Message();			
			message.what = 1;
			HandlerHolder.getHandler().sendMessage(message);
		}
		iBtnList.setSelected(false);
		iBtnIconList.setSelected(true);
	}
}
