package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.util.DateComparator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.FileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

/**
 * Timer poll that merges the room's newest entries into owner.filteredList in place.
 */
class ChatRoomRefreshTask extends TimerTask {
	final ChatMemoController owner;

	ChatRoomRefreshTask(ChatMemoController view){
		owner = view;
	}

	@Override
	public void run() {
		owner.lastResult = owner.fileTransfer.fetchFolder(FileUtils.buildPath("/CHATROOM", 
				owner.currentRoom.getRoomPath()), 10);
	
		if(owner.lastResult.getStatus() == 0) {
			List<FileItem> addedList = owner.lastResult.getItems();
			List<String> removedList = new ArrayList<String>();
			
			for(FileItem item : addedList) {
				// Names with this prefix mark removals; the rest of the name is matched against
				// item paths, not names.
				if(item.getName().startsWith("DELETEED_RESNAME_CHATPLAIN_"))
					removedList.add(item.getName().replaceFirst("DELETEED_RESNAME_CHATPLAIN_", ""));
				else
					owner.filteredList.add(item);
			}
			// Each removed path drops at most one item, and the break leaves the for-each right
			// after the removal.
			for(int i = 0; i < removedList.size(); i++) {
				for(FileItem item : owner.filteredList) {
					if(removedList.get(i).equals(item.getPath())) {
						owner.filteredList.remove(item);
						break;
					}
				}
			}
			
			Collections.sort(owner.filteredList, new DateComparator());
		}

		// Posted on every run, whatever the status code.
		owner.handler.post(owner.refreshAdapterRunnable);
	}	

}
