/*
 * Closes the server settings screen by finishing the SettingServerDialog activity when the bound
 * view is clicked.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ServerDialogCloseListener implements View.OnClickListener {
    final SettingServerDialog dialog;

    ServerDialogCloseListener(SettingServerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.finish();
    }
}
