/*
 * View click handler that dismisses the given AlertDialog without notifying callbacks, unlike
 * ConfirmSelectionListener, which reports but does not dismiss.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DialogHelper host;

    private final AlertDialog dialog;

    DismissClickListener(DialogHelper dialogHelper, AlertDialog alertDialog) {
        this.host = dialogHelper;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
