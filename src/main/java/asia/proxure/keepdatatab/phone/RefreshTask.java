package asia.proxure.keepdatatab.phone;

import android.graphics.Color;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.LoginView;

/**
 * Shows a finished load. Made with a PbListView: the phone book loaded by OkClickListener (and, in
 * an open editor, the group choices again, so that a group just made there is selected). Made with
 * a PhonebookActivity: the call history loaded by LoadThread, in the list its history button picks.
 */
class RefreshTask implements Runnable {
	final PbListView listView;
	final PhonebookActivity activity;

	RefreshTask(PbListView listView) {
		this.listView = listView;
		this.activity = null;
	}

	RefreshTask(PhonebookActivity activity) {
		this.listView = null;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (listView != null) {
			showPhoneBook();
		} else {
			showHistory();
		}
	}

	private void showPhoneBook() {
		if (listView.progressDialog != null) {
			listView.progressDialog.dismiss();
			listView.progressDialog = null;
		}
		if (listView.loadCount == 401) {
			LoginView.logout(listView.context, 2);
			return;
		}
		if (listView.loadCount != 0) {
			new DialogHelper(listView.context).showError(listView.loadCount);
		}
		listView.setPbList(listView.pbList);
		if (listView.editDialog != null && (listView.editMode == 0 || listView.editMode == 2)) {
			listView.fillGroupSpinner(GroupSelectListener.choices(listView, listView.entry.getShareRange()), true);
		}
	}

	private void showHistory() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		if (activity.loadCount == 401) {
			LoginView.logout(activity, 2);
			return;
		}
		if (activity.loadCount != 0) {
			new DialogHelper(activity).showError(activity.loadCount);
		}
		boolean outgoing = activity.callHistoryButton.getCurrentTextColor() == Color.RED;
		activity.historyList.setItems(outgoing ? activity.cachedList1 : activity.cachedList2, true);
	}
}
