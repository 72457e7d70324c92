package asia.proxure.keepdatatab.phone;

import android.view.View;

import jp.co.nsw.appnowtab.R;

/**
 * Told when the phone book list reloads: the whole phone book is shown again, so the screen's
 * search, group filter and index tab go back to "all".
 */
public class PbSearchListener {
	final PhonebookActivity activity;

	PbSearchListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.searchText = "";
		activity.filterAccount = null;
		activity.searchInput.setText("");
		activity.searchBar.setVisibility(View.GONE);
		activity.buttonsBar.setVisibility(View.VISIBLE);
		if (activity.tabHost.getVisibility() == View.VISIBLE) {
			activity.groupNameText.setText(R.string.all_group);
		}
		if (activity.currentTab != 0) {
			activity.tabHost.setCurrentTab(0);
		}
	}
}
