/*
 * Adapter for the chat room screen, with one row per FileItem in the list it holds. Each row shows
 * the room name at 18 sp and a horizontally scrollable path from toLocalPath. A row click opens
 * the room, and the menu button opens that room's item menu. setChatRooms swaps the list for
 * search results, and the caller then notifies the adapter.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.proxure.keepdatatab.FileItem;

import java.util.List;

import jp.co.nsw.appnowtab.R;

class ChatRoomListAdapter extends BaseAdapter {
    final ChatRoomListActivity activity;
    private List chatRooms;
    private LayoutInflater inflater;

    public ChatRoomListAdapter(ChatRoomListActivity activity, Context context, List chatRooms) {
        this.activity = activity;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chatRooms = chatRooms;
    }

    /**
     * No notification happens here; the caller must call notifyDataSetChanged.
     */
    void setChatRooms(List chatRooms) {
        this.chatRooms = chatRooms;
    }

    public FileItem getChatRoom(int position) {
        return (FileItem) this.chatRooms.get(position);
    }

    public int getCount() {
        return this.chatRooms.size();
    }

    public Object getItem(int position) {
        return getChatRoom(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Passing the parent with false applies the row's layout params without attaching the
            // view; the ListView adds it.
            view = this.inflater.inflate(R.layout.chat_room_item, parent, false);
        } else {
            view = convertView;
        }
        FileItem room = (FileItem) this.chatRooms.get(position);
        TextView nameView = (TextView) view.findViewById(R.id.tvChatRoom);
        nameView.setText(room.getName());
        // Size and visibility are set on every bind so that recycled rows look the same as new
        // ones.
        nameView.setTextSize(18.0F);
        ((HorizontalScrollView) view.findViewById(R.id.hsChatFullPath)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvChatFullPath)).setText(this.activity.toLocalPath(room.getPath(), true));
        // The row listener captures the FileItem itself, while the menu listener captures only the
        // position and looks the room up again when clicked.
        view.setOnClickListener(new ChatRoomRowClickListener(this, room));
        ImageButton menuButton = (ImageButton) view.findViewById(R.id.ibDropMenu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new ChatRoomMenuClickListener(this, position));
        return view;
    }
}
