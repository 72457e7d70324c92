/*
 * Switches the file list back to list mode: stores mode 0 in HandlerHolder, sends a message with
 * what 0 to the registered handler if one exists, then selects the list button and deselects the
 * icon button.
 */
package asia.proxure.keepdatatab;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

class ListModeClickListener implements View.OnClickListener {
	
	final ActionBarHelper actionBar;
	
   private final ImageButton iBtnList;
	private final ImageButton iBtnIconList;
	
	ListModeClickListener(ActionBarHelper actionBar, ImageButton iBtnList, ImageButton iBtnIconList) {
		this.actionBar = actionBar;
		this.iBtnList = iBtnList;
		this.iBtnIconList = iBtnIconList;
	}
	
	@Override
	public void onClick(View view) {
		HandlerHolder.setViewMode(0);
		if(HandlerHolder.getHandler() != null){
			Message message = new Message();
			message.what = 0;
			HandlerHolder.getHandler().sendMessage(message);
		}
		iBtnList.setSelected(true);
		iBtnIconList.setSelected(false);
	}
}
