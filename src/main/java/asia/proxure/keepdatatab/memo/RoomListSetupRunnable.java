/*
 * UI-thread step for the room list screen. It closes any progress dialog and shows activity.rooms
 * in a new ChatRoomListAdapter, replacing the previous adapter.
 */
package asia.proxure.keepdatatab.memo;

class RoomListSetupRunnable implements Runnable {
	final ChatRoomListActivity activity;

	RoomListSetupRunnable(ChatRoomListActivity activity_){
		activity = activity_;
	}

	@Override
	public void run() {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.roomAdapter = new ChatRoomListAdapter(activity, activity, activity.rooms);
		activity.listView.setAdapter(activity.roomAdapter);
	}

}
