/*
 * Click handler that reports a finished selection: it counts checked entries through
 * DialogHelper.getCheckedCount and passes the dialog and that count to the host's callbacks.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

class ConfirmSelectionListener implements View.OnClickListener {
    final DialogHelper host;

    private final AlertDialog dialog;
    private final List items;

    ConfirmSelectionListener(DialogHelper dialogHelper, AlertDialog alertDialog, List list) {
        this.host = dialogHelper;
        this.dialog = alertDialog;
        this.items = list;
    }

    @Override
    public void onClick(View view) {
        // With no callbacks set the click does nothing, and this handler never dismisses the
        // dialog itself.
        if (this.host.callbacks != null) {
            this.host.callbacks.onDialogAction(this.dialog, DialogHelper.getCheckedCount(this.host, this.items));
        }
    }
}
