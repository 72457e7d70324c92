package asia.proxure.keepdatatab.phone;

import android.view.MotionEvent;
import android.view.View;

/**
 * The group editor's text fields open unfocusable, so no keyboard pops up with the dialog; a
 * touch makes the field editable. Disabled fields (read-only, locked name) get no touches.
 */
class PbGroupTouchListener implements View.OnTouchListener {
	final PbGroupListView view;

	PbGroupTouchListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		return false;
	}
}
