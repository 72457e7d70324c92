/*
 * Makes a touched view focusable, including in touch mode, on ACTION_DOWN (action 0). It returns
 * false in every case, so the view still handles the touch itself.
 */
package asia.proxure.keepdatatab;

import android.view.MotionEvent;
import android.view.View;

class UserDialogTouchListener implements View.OnTouchListener {
    final SettingUserDialog dialog;

    UserDialogTouchListener(SettingUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            return false;
        }
        return false;
    }
}
