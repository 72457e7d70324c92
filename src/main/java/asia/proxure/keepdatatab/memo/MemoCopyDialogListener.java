/*
 * OK handler for the copy dialog. It puts the activity's current editor text on the system
 * clipboard.
 */
package asia.proxure.keepdatatab.memo;

import android.content.ClipboardManager;
import android.content.DialogInterface;

class MemoCopyDialogListener implements DialogInterface.OnClickListener {

	final MemoCopyClickListener copyListener;

	MemoCopyDialogListener(MemoCopyClickListener listener) {
		copyListener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		android.content.ClipboardManager clipBoard = (ClipboardManager) copyListener.activity
				.getSystemService(copyListener.activity.CLIPBOARD_SERVICE);
		// The text is read when OK is pressed, not when the dialog opened, so edits made while the
		// dialog is up are still copied.
		clipBoard.setText(copyListener.activity.memoEditText.getText());
	}
}
