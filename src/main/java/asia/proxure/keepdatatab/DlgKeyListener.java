package asia.proxure.keepdatatab;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DlgKeyListener implements DialogInterface.OnKeyListener {
	DlgKeyListener(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back dismisses and returns false; every other key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			return false;
		}
		return true;
	}
}
