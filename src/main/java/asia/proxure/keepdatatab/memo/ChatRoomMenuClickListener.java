/*
 * Shows a chat room's item menu. The room is resolved from the adapter's current list at the
 * captured position at click time, not when the row was bound.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.FileItem;

class ChatRoomMenuClickListener implements View.OnClickListener {
    private final int position;
    final ChatRoomListAdapter adapter;

    ChatRoomMenuClickListener(ChatRoomListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        FileItem room = this.adapter.getChatRoom(this.position);
        ChatRoomListActivity.showItemMenuFor(this.adapter.activity, room);
    }
}
