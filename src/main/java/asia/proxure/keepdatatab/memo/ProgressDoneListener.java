/*
 * Result callback that acts only on status 0. It clears the stored chat last-access time and
 * reloads the current view: loadNextPage in select mode, refreshList otherwise.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.ResultCallback;

class ProgressDoneListener implements ResultCallback {
	final ChatMemoController owner;

	ProgressDoneListener(ChatMemoController view){
		owner = view;
	}

	@Override
	public void onResult(int statusCode) {
		if(statusCode == 0) {
			owner.prefs.setChatLastAccessTime("");
			if(owner.selectMode)
				owner.loadNextPage();
			else
				owner.refreshList();
		}
	}
	
}
