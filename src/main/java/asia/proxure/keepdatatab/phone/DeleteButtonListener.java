package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The editor's delete button: asks to delete the entry shown.
 */
class DeleteButtonListener implements View.OnClickListener {
	final PbListView owner;

	DeleteButtonListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.confirmDelete(owner.entry);
	}
}
