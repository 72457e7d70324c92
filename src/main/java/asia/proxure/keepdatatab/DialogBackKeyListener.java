/*
 * Key listener for a dialog. The back key dismisses the dialog and returns false, so the event
 * counts as unhandled, while every other key returns true and is consumed.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
	final AlbumPictureFolderView outerView;

	/* package */ DialogBackKeyListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			return false;
		}
		return true;
	}
}
