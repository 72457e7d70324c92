/*
 * List adapter that shows one ChatRoomEntry per row by inflating chat_room_item and putting the
 * room name in its text view. Items come from a raw List and are cast on access, so any other
 * element type fails with ClassCastException in getRoom or getView.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import asia.proxure.net.ChatRoomEntry;
import jp.co.nsw.appnowtab.R;

class ChatRoomAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;

	public ChatRoomAdapter(Context context, List items) {
		super();
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ChatRoomEntry getRoom(int position){
		return (ChatRoomEntry)items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){ 
			// Inflating against parent without attaching keeps the root element's layout params,
			// while the ListView stays in charge of adding the row.
			convertView = inflater.inflate(R.layout.chat_room_item, parent, false);
		}

		TextView roomName = (TextView)convertView.findViewById(R.id.tvChatRoom);
		ChatRoomEntry room = (ChatRoomEntry) items.get(position);
		roomName.setText(room.getName());

		return convertView;
	}
}
