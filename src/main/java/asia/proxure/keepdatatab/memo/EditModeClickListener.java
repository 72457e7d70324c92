/*
 * Puts the memo activity in open mode 2, switches it to editing and moves the cursor to the end of
 * the text.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	EditModeClickListener( BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {
		activity.openMode = 2;
	    activity.switchToEdit();
        activity.memoEditText.setSelection(activity.memoEditText.getText().length());
	}
}
