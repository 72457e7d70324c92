package asia.proxure.keepdatatab;

import android.view.MotionEvent;
import android.view.View;

/**
 * The server address fields start without focus; a touch makes the touched one editable.
 */
class ServerDialogTouchListener implements View.OnTouchListener {
    final SettingServerDialog dialog;

    ServerDialogTouchListener(SettingServerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN; false lets the normal touch handling run as well.
        if (event.getAction() == 0) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
        return false;
    }
}
