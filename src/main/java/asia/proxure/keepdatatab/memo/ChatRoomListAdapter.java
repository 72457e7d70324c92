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

/**
 * List adapter for chat rooms. The list can be swapped with setChatRooms, and callers then call
 * notifyDataSetChanged.
 */
class ChatRoomListAdapter extends BaseAdapter {
    final ChatRoomListActivity activity;
    private List chatRooms;
    private LayoutInflater inflater;

    public ChatRoomListAdapter(ChatRoomListActivity paramActivity, Context paramContext, List paramList) {
        this.activity = paramActivity;
        this.inflater = (LayoutInflater) paramContext.getSystemService("layout_inflater");
        this.chatRooms = paramList;
    }

    /**
     * Keeps a reference to the given list, so later changes to it show on the next refresh.
     */
    void setChatRooms(List paramList) {
        this.chatRooms = paramList;
    }

    public FileItem getChatRoom(int paramInt) {
        return (FileItem) this.chatRooms.get(paramInt);
    }

    public int getCount() {
        return this.chatRooms.size();
    }

    public Object getItem(int paramInt) {
        return getChatRoom(paramInt);
    }

    public long getItemId(int paramInt) {
        // The row position doubles as the id, so ids shift when the list changes.
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View view;
        // Recycled rows are reused, and every field below is set on each bind so no stale data
        // shows.
        if (paramView == null) {
            view = this.inflater.inflate(R.layout.chat_room_item, paramViewGroup, false);
        } else {
            view = paramView;
        }
        FileItem localFileInfo = (FileItem) this.chatRooms.get(paramInt);
        TextView localTextView = (TextView) view.findViewById(R.id.tvChatRoom);
        localTextView.setText(localFileInfo.getName());
        localTextView.setTextSize(18.0F);
        ((HorizontalScrollView) view.findViewById(R.id.hsChatFullPath)).setVisibility(0);
        ((TextView) view.findViewById(R.id.tvChatFullPath)).setText(this.activity.toLocalPath(localFileInfo.getPath(), true));
        // Listeners are rebound on each bind so a recycled row acts on its current room. The menu
        // listener keeps only the position.
        view.setOnClickListener(new ChatRoomRowClickListener(this, localFileInfo));
        ImageButton localButton = (ImageButton) view.findViewById(R.id.ibDropMenu);
        localButton.setVisibility(0);
        localButton.setOnClickListener(new ChatRoomMenuClickListener(this, paramInt));
        return view;
    }
}
