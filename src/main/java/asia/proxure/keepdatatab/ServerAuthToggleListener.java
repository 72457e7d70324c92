package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Keeps the host, port, user and password fields in step with the check box on every click.
 */
class ServerAuthToggleListener implements View.OnClickListener {
    final SettingServerDialog dialog;

    ServerAuthToggleListener(SettingServerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The input fields are only editable while the check box is on
        if (this.dialog.authCheck.isChecked()) {
            this.dialog.hostEdit.setEnabled(true);
            this.dialog.hostEdit.setFocusableInTouchMode(true);
            this.dialog.portEdit.setEnabled(true);
            this.dialog.portEdit.setFocusableInTouchMode(true);
            this.dialog.userEdit.setEnabled(true);
            this.dialog.userEdit.setFocusableInTouchMode(true);
            this.dialog.passwordEdit.setEnabled(true);
            this.dialog.passwordEdit.setFocusableInTouchMode(true);
            // Return here so the disabling block below runs only when the box is off.
            return;
        }
        // Disabled fields also stop taking focus on touch, so they cannot be edited.
        this.dialog.hostEdit.setEnabled(false);
        this.dialog.hostEdit.setFocusableInTouchMode(false);
        this.dialog.portEdit.setEnabled(false);
        this.dialog.portEdit.setFocusableInTouchMode(false);
        this.dialog.userEdit.setEnabled(false);
        this.dialog.userEdit.setFocusableInTouchMode(false);
        this.dialog.passwordEdit.setEnabled(false);
        this.dialog.passwordEdit.setFocusableInTouchMode(false);
    }
}
