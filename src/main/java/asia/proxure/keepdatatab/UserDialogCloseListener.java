/*
 * Closes the user settings screen by finishing SettingUserDialog when the bound view is clicked.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class UserDialogCloseListener implements View.OnClickListener {
    final SettingUserDialog dialog;

    UserDialogCloseListener(SettingUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.finish();
    }
}
