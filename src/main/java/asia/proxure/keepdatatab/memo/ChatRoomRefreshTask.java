package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.util.DateComparator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.FileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

/**
 * Timer poll that merges the room's newest entries into a copy of owner.filteredList and puts the
 * copy in its place; the list the adapter shows is not changed off the UI thread.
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
			List<FileItem> mergedList = new ArrayList<FileItem>(owner.filteredList);
			
			for(FileItem item : addedList) {
				// Names with this prefix mark removals; the rest of the name is matched against
				// item paths, not names.
				if(item.getName().startsWith("DELETEED_RESNAME_CHATPLAIN_"))
					removedList.add(item.getName().replaceFirst("DELETEED_RESNAME_CHATPLAIN_", ""));
				else
					mergedList.add(item);
			}
			// Each removed path drops at most one item, and the break leaves the for-each right
			// after the removal.
			for(int i = 0; i < removedList.size(); i++) {
				for(FileItem item : mergedList) {
					if(removedList.get(i).equals(item.getPath())) {
						mergedList.remove(item);
						break;
					}
				}
			}
			
			Collections.sort(mergedList, new DateComparator());
			owner.filteredList = mergedList;
		}

		// Posted on every run, whatever the status code.
		owner.handler.post(owner.refreshAdapterRunnable);
	}	

}
