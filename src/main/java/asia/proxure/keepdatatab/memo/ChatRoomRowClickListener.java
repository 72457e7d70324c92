package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.client.FileEntry;

/**
 * Opens the tapped room and creates the shared ChatMemoController on first use. It passes false,
 * where the drop-down menu passes true.
 */
class ChatRoomRowClickListener implements View.OnClickListener {
    private final FileEntry chatRoom;
    final ChatRoomListAdapter adapter;

    ChatRoomRowClickListener(ChatRoomListAdapter paramAdapter, FileEntry paramRoom) {
        this.adapter = paramAdapter;
        this.chatRoom = paramRoom;
    }

    public void onClick(View paramView) {
        if (this.adapter.activity.adapter == null) {
            this.adapter.activity.adapter = new ChatMemoController(this.adapter.activity);
        }
        this.adapter.activity.adapter.setRoom(this.chatRoom, false);
    }
}
