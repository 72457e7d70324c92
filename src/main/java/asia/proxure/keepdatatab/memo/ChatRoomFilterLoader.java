/*
 * Background thread that fetches the ACL entries for the current room, keeps only the active ones
 * in a new owner.chatList, and posts updateRunnable to show them on the UI thread.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.net.ChatRoomEntry;

import java.util.ArrayList;
import java.util.List;

class ChatRoomFilterLoader  extends Thread {
	final ChatMemoController owner;

	ChatRoomFilterLoader(ChatMemoController view){
		super();
		owner = view;
	}
	
	@Override
	public void run() {
		List<ChatRoomEntry> childs = 
			owner.fileTransfer.fetchAcl(owner.currentRoom.getRoomPath(), 9);
		owner.chatList = new ArrayList<ChatRoomEntry>();
		
		for(ChatRoomEntry roomEntry : childs) {
			if(roomEntry.isActive()) {
				owner.chatList.add(roomEntry);
			}
		}
		owner.handler.post(owner.updateRunnable);
	}
}
