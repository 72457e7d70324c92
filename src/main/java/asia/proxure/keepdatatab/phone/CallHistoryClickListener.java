package asia.proxure.keepdatatab.phone;

import android.graphics.Color;
import android.view.View;

/**
 * The outgoing button: shows the outgoing calls; red marks the button shown.
 */
class CallHistoryClickListener implements View.OnClickListener {
	final PhonebookActivity activity;

	CallHistoryClickListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.callHistoryButton.setTextColor(Color.RED);
		activity.incomingHistoryButton.setTextColor(Color.BLACK);
		activity.historyList.setItems(activity.cachedList1, true);
	}
}
