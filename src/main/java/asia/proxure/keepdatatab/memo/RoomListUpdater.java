/*
 * UI-thread step that closes any progress dialog, stops the refresh timer and lists owner.chatList
 * in a new ChatRoomAdapter built on the application context.
 */
package asia.proxure.keepdatatab.memo;

class RoomListUpdater implements Runnable {
	final ChatMemoController owner;
	
	RoomListUpdater(ChatMemoController view){
		owner = view;
	}

	@Override
	public void run() {
		if(owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		// Stopped before the room list replaces the messages, so the polling task no longer
		// refreshes a message adapter that is no longer shown.
		owner.stopRefreshTimer();
		ChatRoomAdapter roomAdapter = new ChatRoomAdapter(owner.activity.getApplicationContext(), owner.chatList);
		owner.contentList.setAdapter(roomAdapter);
	}
}
