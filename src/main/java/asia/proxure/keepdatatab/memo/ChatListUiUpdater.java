/*
 * UI-thread step run after a chat list load. It dismisses any progress dialog, stops the refresh
 * timer, and sets the title, buttons and footer for either select mode or the normal room view. It
 * then installs a new ChatMessageAdapter over owner.filteredList. The refresh timer is restarted
 * only in room view with an empty search keyword.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

class ChatListUiUpdater implements Runnable {
	final ChatMemoController owner;

	ChatListUiUpdater(ChatMemoController view){
		owner = view;
	}

	@Override
	public void run() {
		if(owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		owner.stopRefreshTimer();
		if(owner.selectMode) {
			// With two ids chosen the title shows the formatted range and the search button stays
			// visible; with fewer ids the keyword, the field and the search UI are cleared and
			// hidden.
			if(owner.selectedIds.size() == 2) {
				owner.searchButton.setVisibility(View.VISIBLE);
				String range = FileUtils.formatRange(
					owner.selectedIds.get(0), owner.selectedIds.get(1), "1", owner.activity.getString(R.string.chat_monthly_old_messages));
				owner.titleView.setText(range);
			} else {
				owner.searchKeyword = "";
				owner.searchEdit.getText().clear();
				owner.searchButton.setVisibility(View.GONE);
				owner.searchBar.setVisibility(View.GONE);
				if(owner.selectedIds.size() == 0)
					owner.titleView.setText(R.string.chat_memo_list_year_title);
				else if(owner.selectedIds.size() == 1)
					owner.titleView.setText(R.string.chat_memo_list_month_title);
			}
			owner.createButton.setImageResource(android.R.drawable.ic_menu_revert);
			// The read-front footer is only used in room view, so it is removed in select mode.
			if(owner.contentList.getFooterViewsCount() > 0) {
				owner.contentList.removeFooterView(owner.readFrontButton);
			}
		} else {
			owner.titleView.setText(owner.currentRoom.getName());
			owner.searchButton.setVisibility(View.VISIBLE);
			owner.createButton.setImageResource(R.drawable.ic_btn_msg_create);
			owner.addReadFrontButton();			
		}
		owner.listAdapter = new ChatMessageAdapter(owner, owner.activity, owner.filteredList);
		owner.contentList.setAdapter(owner.listAdapter);
		// Polling stays off during a search, so ChatRoomRefreshTask never merges room entries into
		// a list of search results.
		if(!owner.selectMode && "".equals(owner.searchKeyword))
			owner.startRefreshTimer();
	}	
}
