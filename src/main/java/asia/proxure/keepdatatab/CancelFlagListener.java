/*
 * Dialog button handler that sets the static WebApiClient.cancelled flag, which any code reading
 * it shares, and then cancels the dialog that was clicked.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import asia.proxure.net.WebApiClient;

class CancelFlagListener implements DialogInterface.OnClickListener {
    final DialogHelper host;

    CancelFlagListener(DialogHelper dialogHelper) {
        this.host = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        WebApiClient.cancelled = true;
        dialogInterface.cancel();
    }
}
