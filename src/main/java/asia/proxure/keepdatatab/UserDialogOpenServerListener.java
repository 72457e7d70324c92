package asia.proxure.keepdatatab;

import android.content.Intent;
import android.view.View;

/**
 * Opens the server settings screen on top of the user settings screen.
 */
class UserDialogOpenServerListener implements View.OnClickListener {
    final SettingUserDialog dialog;

    UserDialogOpenServerListener(SettingUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.dialog, SettingServerDialog.class);
        this.dialog.startActivity(intent);
    }
}
