/*
 * Opens a chat room on row click. It creates the activity's ChatMemoController on first use and
 * passes the captured room with the flag false; the menu path makes the same call with true.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.FileItem;

class ChatRoomRowClickListener implements View.OnClickListener {
    private final FileItem chatRoom;
    final ChatRoomListAdapter adapter;

    ChatRoomRowClickListener(ChatRoomListAdapter adapter, FileItem chatRoom) {
        this.adapter = adapter;
        this.chatRoom = chatRoom;
    }

    public void onClick(View view) {
        if (this.adapter.activity.adapter == null) {
            this.adapter.activity.adapter = new ChatMemoController(this.adapter.activity);
        }
        this.adapter.activity.adapter.setRoom(this.chatRoom, false);
    }
}
