/*
 * Handler for the header create/back button. In select mode it drops the last selected id and
 * loads that level, or leaves select mode and refreshes when no id remains. In room view it opens
 * ChatEditActivity in mode 0 for the current room path.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Intent;
import android.view.View;

class NavigationClickListener implements View.OnClickListener {
	final ChatMemoController owner;

	NavigationClickListener(ChatMemoController view){
		owner = view;
	}

	@Override
	public void onClick(View view) {
		if(owner.selectMode) {
			if(owner.selectedIds.size() == 0) {
				owner.selectMode = false;
				owner.refreshList();
			} else {
				owner.selectedIds.remove(owner.selectedIds.size()-1);
				owner.loadNextPage();
			}
		} else {
			// The static result handler is set before the activity starts so the editor can report
			// back to this controller.
			ChatEditActivity.setResultHandler(owner.refreshHandler);
			Intent intent = new Intent();
			intent.setClass(owner.activity, ChatEditActivity.class);
			intent.putExtra("OPEN_MODE", 0);
			intent.putExtra("CURR_CHATROOM_PATH", owner.currentRoom.getRoomPath());
			owner.activity.startActivity(intent);
		}
	}
}
