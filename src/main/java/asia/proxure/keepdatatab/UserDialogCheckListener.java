/*
 * Saves the clicked check box's state as the save-account setting of SettingUserDialog. The view
 * this listener is attached to must be a CheckBox, or the cast fails.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.CheckBox;

class UserDialogCheckListener implements View.OnClickListener {
    final SettingUserDialog dialog;

    UserDialogCheckListener(SettingUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CheckBox channelCheck = (CheckBox) v;
        // The save-account setting is written on every click.
        this.dialog.settingsStore.setSaveAccount(channelCheck.isChecked());
    }
}
