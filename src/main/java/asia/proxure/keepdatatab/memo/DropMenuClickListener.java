/*
 * Click handler for a message row's menu button. It passes the row position, the message text on
 * display and whether the read-more label is visible to owner.showItemMenu.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.widget.TextView;

class DropMenuClickListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;
	private final TextView messageView;
	private final TextView readMoreView;
	private final int position;
	
	DropMenuClickListener(ChatMessageAdapter adapter_, TextView tv_msg, TextView tv_more, int pos){
		adapter = adapter_;
		messageView = tv_msg;
		readMoreView = tv_more;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		// Read from the views at click time, so the values reflect whatever the recycled row
		// currently shows.
		String message = messageView.getText().toString();
		boolean isReadMore = readMoreView.getVisibility() == View.VISIBLE;
		adapter.owner.showItemMenu(v, position, message, isReadMore);
	}
	
}
