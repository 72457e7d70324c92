/*
 * Fetches /CHATROOMLIST on a background thread and keeps each room whose path does not contain
 * /.Trash. It sorts the kept rooms with DateComparator and posts loadRunnable to the activity
 * handler. rooms is replaced with a new list and filled here, then read on the UI thread once
 * loadRunnable runs.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.DateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ChatRoomListLoader extends Thread {
    final ChatRoomListActivity activity;

    ChatRoomListLoader(ChatRoomListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        List itemlist = this.activity.helper.fetchFolder("/CHATROOMLIST", 2).getItems();
        activity.rooms = new ArrayList();
        Iterator it = itemlist.iterator();
        while (it.hasNext()) {
            FileItem fileItem = (FileItem) it.next();
            // Rooms in the trash are not listed
            if (!fileItem.getPath().contains("/.Trash.")) {
                activity.rooms.add(fileItem);
            }
        }
        Collections.sort(activity.rooms, new DateComparator());
        activity.handler.post(activity.loadRunnable);
    }
}
