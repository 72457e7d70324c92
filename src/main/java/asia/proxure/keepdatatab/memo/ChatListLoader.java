/*
 * Background thread that rebuilds owner.filteredList for the current room and then posts a
 * runnable to the UI thread. With no search keyword it fetches the room folder and sorts the items
 * with DateComparator. With a keyword it starts a search whose results are delivered to
 * owner.resultHandler. A search status other than 0, 404 or 410 posts showListRunnable instead of
 * onLoadedRunnable.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.util.DateComparator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.FileItem;

import java.util.ArrayList;
import java.util.Collections;

class ChatListLoader extends Thread {
	final ChatMemoController owner;

	ChatListLoader(ChatMemoController view){
		super();
		owner = view;
	}
	
	@Override
	public void run() {
		// Reset first, so the search branch starts from an empty list that the result handler
		// appends to.
		owner.filteredList = new ArrayList<FileItem>();
		
		if("".equals(owner.searchKeyword)) {
			owner.lastResult = owner.fileTransfer.fetchFolder(FileUtils.buildPath("/CHATROOM", owner.currentRoom.getRoomPath()), 10);
				
			owner.filteredList = owner.lastResult.getItems();
			Collections.sort(owner.filteredList, new DateComparator());
		} else {
			// Exactly two selected ids narrow the search path to them; any other count searches
			// the whole room.
			String url = owner.selectedIds.size() == 2 ? FileUtils.buildSearchPath("/CHATSEARCH", owner.currentRoom.getRoomPath(), 
					owner.selectedIds.get(0), owner.selectedIds.get(1)) : FileUtils.buildSearchPath("/CHATSEARCH", owner.currentRoom.getRoomPath(), null, null);
			owner.lastResult = owner.fileTransfer.searchEntries(url, 
							String.format("?%s=%s", "filename", owner.searchKeyword), 
							2, owner.resultHandler);
			// Statuses 404 and 410 are not treated as errors here and fall through to
			// onLoadedRunnable; other failures store the status in pageNumber before the post.
			if(owner.lastResult.getStatus() != 0 && owner.lastResult.getStatus() != 404 && owner.lastResult.getStatus() != 410){
				// API エラー
				owner.pageNumber = owner.lastResult.getStatus();
				owner.handler.post(owner.showListRunnable);
				return;
			}
		}
		
		owner.handler.post(owner.onLoadedRunnable);
	}
}
