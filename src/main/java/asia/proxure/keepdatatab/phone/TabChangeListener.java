package asia.proxure.keepdatatab.phone;

import android.widget.TabHost;

/**
 * An index tab was picked (tab ids are their positions): the list is filtered again.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {
	final PhonebookActivity activity;

	TabChangeListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		activity.currentTab = Integer.parseInt(tabId);
		activity.startSearch();
	}
}
