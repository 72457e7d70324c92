package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * The group editor's save button once shown; a failed check keeps the editor open.
 */
class SaveButtonClickListener implements View.OnClickListener {
	final PbGroupListView view;

	SaveButtonClickListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.saveGroup();
	}
}
