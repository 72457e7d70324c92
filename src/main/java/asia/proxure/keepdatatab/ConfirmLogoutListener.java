/*
 * Positive-button handler for the device-id popup; only when the owning dialog's mode is 1 does it
 * call openLogin, otherwise the click just closes the popup.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class ConfirmLogoutListener implements DialogInterface.OnClickListener {
    final CopyDeviceIdClickListener owner;

    ConfirmLogoutListener(CopyDeviceIdClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After making sure then logout application
        if (owner.host.mode == 1) {
            owner.host.openLogin();
        }
    }
}
