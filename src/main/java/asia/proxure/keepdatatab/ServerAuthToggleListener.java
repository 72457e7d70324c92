/*
 * On a click, reads the use-proxy check box of SettingServerDialog and enables or disables the
 * four proxy fields (address, port, id and password) together.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ServerAuthToggleListener implements View.OnClickListener {
    final SettingServerDialog dialog;

    ServerAuthToggleListener(SettingServerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The input fields are only editable while the check box is on
        if (this.dialog.useProxyCheck.isChecked()) {
            // Touch focusability is switched along with the enabled flag, so a disabled field
            // cannot be focused by touch.
            this.dialog.proxyIpEdit.setEnabled(true);
            this.dialog.proxyIpEdit.setFocusableInTouchMode(true);
            this.dialog.proxyPortEdit.setEnabled(true);
            this.dialog.proxyPortEdit.setFocusableInTouchMode(true);
            this.dialog.proxyIdEdit.setEnabled(true);
            this.dialog.proxyIdEdit.setFocusableInTouchMode(true);
            this.dialog.proxyPassEdit.setEnabled(true);
            this.dialog.proxyPassEdit.setFocusableInTouchMode(true);
            return;
        }
        // When unchecked, all four fields are disabled and lose touch focusability; text already
        // typed stays in them.
        this.dialog.proxyIpEdit.setEnabled(false);
        this.dialog.proxyIpEdit.setFocusableInTouchMode(false);
        this.dialog.proxyPortEdit.setEnabled(false);
        this.dialog.proxyPortEdit.setFocusableInTouchMode(false);
        this.dialog.proxyIdEdit.setEnabled(false);
        this.dialog.proxyIdEdit.setFocusableInTouchMode(false);
        this.dialog.proxyPassEdit.setEnabled(false);
        this.dialog.proxyPassEdit.setFocusableInTouchMode(false);
    }
}
