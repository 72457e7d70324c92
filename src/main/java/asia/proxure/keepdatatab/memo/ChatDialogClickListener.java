/*
 * Dialog button handler that reloads the room captured at construction, whichever button was
 * pressed, and passes the controller's current fileName through to loadRoom.
 */
package asia.proxure.keepdatatab.memo;

import android.content.DialogInterface;

class ChatDialogClickListener implements DialogInterface.OnClickListener {
	final ChatMemoController owner;
	private final String roomName;
	
	ChatDialogClickListener(ChatMemoController view, String room){
		owner = view;
		roomName = room;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.loadRoom(roomName, owner.fileName);
	}
	
}
