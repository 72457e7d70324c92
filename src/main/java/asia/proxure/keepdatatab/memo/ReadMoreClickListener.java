/*
 * Click handler for a message's read-more label that asks the controller to open the chat row at
 * the position captured when the row was bound.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class ReadMoreClickListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;
	private final int position;
	
	ReadMoreClickListener(ChatMessageAdapter adapter_, int pos){
		adapter = adapter_;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		adapter.owner.openRoomAt(position);
	}
	
}
