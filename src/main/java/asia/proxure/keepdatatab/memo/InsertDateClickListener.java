/*
 * Inserts the current date string from FileUtils into the memo editor at the cursor.
 */
package asia.proxure.keepdatatab.memo;

import android.text.Editable;
import android.view.View;

import asia.proxure.keepdatatab.util.FileUtils;

class InsertDateClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	InsertDateClickListener( BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {

		final String dateText = FileUtils.getDateString(activity);
		// getSelectionStart gives the cursor or the start of a selection. The date is inserted
		// there, and any selected text stays in place.
		final int editIndex = activity.memoEditText.getSelectionStart();
    	Editable sourceText = activity.memoEditText.getText();
    	sourceText.insert(editIndex, dateText);
	}
}
