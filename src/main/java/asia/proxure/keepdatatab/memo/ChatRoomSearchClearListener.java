/*
 * Clears the chat room search by hiding the bar, emptying the input, hiding the keyboard and
 * restoring the full rooms list in the adapter.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChatRoomSearchClearListener implements View.OnClickListener {
    private final InputMethodManager inputMethodManager;
    final ChatRoomListActivity activity;

    ChatRoomSearchClearListener(ChatRoomListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    public void onClick(View v) {
        this.activity.searchBar.setVisibility(View.GONE);
        this.activity.searchInput.getText().clear();
        this.inputMethodManager.hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 2);
        // The adapter is pointed back at the cached rooms list, and the notify call is needed
        // because setChatRooms does not notify.
        this.activity.roomAdapter.setChatRooms(this.activity.rooms);
        this.activity.roomAdapter.notifyDataSetChanged();
    }
}
