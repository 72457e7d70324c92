package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The editor's cancel button: closes it, asking first when something was changed.
 */
class CancelButtonListener implements View.OnClickListener {
	final PbListView owner;

	CancelButtonListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.close();
	}
}
