package asia.proxure.custom;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch makes MyEditText's field editable (focusable in touch mode), so that a form in a dialog
 * takes the keyboard only for the field the user touches.
 */
class EditTouchListener implements View.OnTouchListener {
    final MyEditText editText;

    EditTouchListener(MyEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return false;
    }
}
