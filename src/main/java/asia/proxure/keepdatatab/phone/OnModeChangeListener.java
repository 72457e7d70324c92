package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The editor's save button once shown (replaces the dialog's own handling, so a failed check
 * keeps the dialog open).
 */
class OnModeChangeListener implements View.OnClickListener {
	final PbListView owner;

	OnModeChangeListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.save();
	}
}
