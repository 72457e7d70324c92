/*
 * Click handler on the room list screen that shows the search bar, moves focus to the search input
 * and asks the input method manager to show the keyboard for it.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchOpenListener implements View.OnClickListener {
	final ChatRoomListActivity activity;
	private final InputMethodManager inputManager;
	
	SearchOpenListener(ChatRoomListActivity activity_, InputMethodManager iMgr_){
		activity = activity_;
		inputManager = iMgr_;
	}

	@Override
	public void onClick(View v) {
		activity.searchBar.setVisibility(View.VISIBLE);
		activity.searchInput.requestFocus();
		inputManager.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
		
	}
	
}
