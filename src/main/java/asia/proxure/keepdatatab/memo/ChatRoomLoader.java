/*
 * Background thread for select mode. It sets selectMode, clears the stored chat last-access time
 * and fetches the entries for the current level of selected ids. It stores those entries, sorted
 * with DateComparator, in owner.filteredList and then posts onLoadedRunnable.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.util.DateComparator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.net.ApiResponse;

import java.util.Collections;

class ChatRoomLoader extends Thread {
	final ChatMemoController owner;

	ChatRoomLoader(ChatMemoController view){
		super();
		owner = view;
	}
	
	@Override
	public void run() {
		String baseParam = null;
		String yearParam = null;
		owner.selectMode = true;
		owner.prefs.setChatLastAccessTime("");
			
		// Zero ids send no parameters, and one id is sent as the base parameter. Two ids are sent
		// as both, e.g. ids [a, b] give baseParam a and yearParam b.
		baseParam = owner.selectedIds.size() == 1 ? owner.selectedIds.get(0) : null;
		if(owner.selectedIds.size() == 2) {
			baseParam = owner.selectedIds.get(0);
			yearParam = owner.selectedIds.get(1);
		}

		ApiResponse response = owner.fileTransfer.fetchEntry(FileUtils.buildSearchPath("/CHATROOM", 
					owner.currentRoom.getRoomPath(), baseParam, yearParam), 2);
		owner.lastResult = response;
		owner.filteredList = response.getItems();
		Collections.sort(owner.filteredList, new DateComparator());

		owner.handler.post(owner.onLoadedRunnable);
	}
}
