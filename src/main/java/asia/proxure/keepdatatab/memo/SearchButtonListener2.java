/*
 * Search button handler for the chat view. It stops the refresh timer, shows the search bar,
 * focuses its field and requests the soft keyboard.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchButtonListener2 implements View.OnClickListener {
	final ChatMemoController owner;
	private final InputMethodManager inputManager;
	
	SearchButtonListener2(ChatMemoController view, InputMethodManager iMgr_){
		owner = view;
		inputManager = iMgr_;
	}

	@Override
	public void onClick(View v) {
		// Polling is halted first, so timer merges do not change the message list while a search
		// is being typed.
		owner.stopRefreshTimer();
		owner.searchBar.setVisibility(View.VISIBLE);
		owner.searchEdit.requestFocus();
		inputManager.showSoftInput(owner.searchEdit, InputMethodManager.SHOW_IMPLICIT);
	}
	
}
