/*
 * Handles a chat room's drop-down menu by reading the type of the tapped entry in menuItems. Type
 * 5 opens the room through the activity's ChatMemoController with the flag true. Type 8 copies the
 * room's local path to the clipboard. Other types do nothing.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Context;
import android.content.DialogInterface;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.util.FileUtils;

import java.util.List;

class ChatRoomItemMenuListener implements DialogInterface.OnClickListener {
    private final FileItem chatRoom;
    final ChatRoomListActivity activity;
    private final List menuItems;

    ChatRoomItemMenuListener(ChatRoomListActivity activity, List menuItems, FileItem chatRoom) {
        this.activity = activity;
        this.menuItems = menuItems;
        this.chatRoom = chatRoom;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        int type = ((ListItem) this.menuItems.get(whichButton)).getType();
        if (type == 5) {
            // The controller is created on first use and kept on the activity, so later menu and
            // row clicks reuse it.
            if (this.activity.adapter == null) {
                this.activity.adapter = new ChatMemoController(this.activity);
            }
            this.activity.adapter.setRoom(this.chatRoom, true);
        } else if (type == 8) {
            Context appContext = this.activity.getApplicationContext();
            // toLocalPath gets false here, while the list rows pass true for the path they
            // display.
            FileUtils.copyToClipboard(appContext, this.activity.toLocalPath(this.chatRoom.getPath(), false));
        }
    }
}
