package asia.proxure.keepdatatab.phone;

import android.graphics.Color;
import android.view.View;

/**
 * The incoming button: shows the incoming calls; red marks the button shown.
 */
class IncomingHistoryClickListener implements View.OnClickListener {
	final PhonebookActivity activity;

	IncomingHistoryClickListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.incomingHistoryButton.setTextColor(Color.RED);
		activity.callHistoryButton.setTextColor(Color.BLACK);
		activity.historyList.setItems(activity.cachedList2, true);
	}
}
