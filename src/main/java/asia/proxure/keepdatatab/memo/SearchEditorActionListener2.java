/*
 * Editor action handler on the room list search field. On the search action it filters the rooms
 * by the typed text and hides the soft keyboard.
 */
package asia.proxure.keepdatatab.memo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
	
	final ChatRoomListActivity activity;
	private final InputMethodManager inputManager;
	
	SearchEditorActionListener2(ChatRoomListActivity activity_, InputMethodManager iMgr_){
		activity = activity_;
		inputManager = iMgr_;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH) {
			String key = v.getText().toString();
			ChatRoomListActivity.filterRoomsFor(activity, key);
			inputManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning true for every action, not just search, marks all editor actions as consumed,
		// so TextView's default handling for them never runs.
		return true;
	}
	
}
