/*
 * Reports the first option, index 0, to the host's page listener if present; the dialog and button
 * arguments go unread.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class SelectFirstOptionListenerD implements DialogInterface.OnClickListener {
    final DialogHelper host;

    SelectFirstOptionListenerD(DialogHelper dialogHelper) {
        this.host = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.host.pageListener != null) {
            this.host.pageListener.onIndexSelected(0);
        }
    }
}
