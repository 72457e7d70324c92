/*
 * Button handler that leaves every state untouched; the dialog's own dismissal on click is the
 * only thing that happens.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class NoOpDialogClickD implements DialogInterface.OnClickListener {
    final DialogHelper host;

    NoOpDialogClickD(DialogHelper dialogHelper) {
        this.host = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
