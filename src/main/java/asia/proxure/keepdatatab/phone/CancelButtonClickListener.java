package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The group editor's cancel button once shown: closes it, asking first when something changed.
 */
class CancelButtonClickListener implements View.OnClickListener {
	final PbGroupListView view;

	CancelButtonClickListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.confirmClose();
	}
}
