/*
 * Hides the chat room search in the same steps as the clear handler, but then calls the activity's
 * loadRooms instead of restoring the cached rooms list into the adapter.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChatRoomSearchHideListener implements View.OnClickListener {
    private final InputMethodManager inputMethodManager;
    final ChatRoomListActivity activity;

    ChatRoomSearchHideListener(ChatRoomListActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    public void onClick(View v) {
        this.activity.searchBar.setVisibility(View.GONE);
        this.activity.searchInput.getText().clear();
        this.inputMethodManager.hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 2);
        this.activity.loadRooms();
    }
}
