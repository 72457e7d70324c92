/*
 * Does nothing on click; the AlertDialog closes itself after a button press, which is all the user
 * sees.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class NoOpDialogClickC implements DialogInterface.OnClickListener {
    final DialogHelper host;

    NoOpDialogClickC(DialogHelper dialogHelper) {
        this.host = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
