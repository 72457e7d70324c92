package asia.proxure.keepdatatab;

import android.view.KeyEvent;
import android.view.View;

/**
 * Closes the popup on Back or Home and consumes the event. Only the key code is checked, not the
 * action, so both press and release count; other keys pass through.
 */
class PopupKeyListener implements View.OnKeyListener {
	
	final PopupMenuWindow popup;
	
	PopupKeyListener(PopupMenuWindow popup) {
		this.popup = popup;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			// BackまたはHomeを押したとき、画面を閉じる
			popup.dismiss();

			consumed = true;
		}
		
		return consumed;
	}
}
