package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The group editor's delete button once shown: asks to delete the group.
 */
class DeleteButtonClickListener implements View.OnClickListener {
	final PbGroupListView view;

	DeleteButtonClickListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.sendPbItem(view.pbEntry);
	}
}
