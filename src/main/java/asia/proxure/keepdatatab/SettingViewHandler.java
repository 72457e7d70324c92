/*
 * Refreshes parts of SettingView in response to numbered messages. Each code re-reads one stored
 * state and shows, hides, enables or disables one control. Listeners post code 3 after deleting
 * file types and code 4 after resetting folders, so those buttons follow the stores' new contents.
 */
package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.AppFileStore;

class SettingViewHandler extends Handler {
    final SettingView settingView;

    SettingViewHandler(SettingView settingView) {
        this.settingView = settingView;
    }

    // Each message code refreshes one part of the settings screen
    @Override
    public void handleMessage(Message message) {
        // Declared outside the branches but used only by code 4.
        AccountLoader infoLoader;
        try {
            // Code 0: the create-device-id button shows only while no device id exists.
            if (message.what == 0) {
                boolean hasDeviceId = this.settingView.settings.hasDeviceId();
                if (hasDeviceId) {
                    this.settingView.btCreateDeviceId.setVisibility(View.GONE);
                } else {
                    this.settingView.btCreateDeviceId.setVisibility(View.VISIBLE);
                }
            } else if (message.what == 1) {
                // Code 1: the download-log check box is hidden while the calendar flag is on.
                if (DialogHelper.isTrueFlag(this.settingView.settings.getFuncCalendar())) {
                    this.settingView.chkLog.setVisibility(View.GONE);
                } else {
                    this.settingView.chkLog.setVisibility(View.VISIBLE);
                }
            } else if (message.what == 2) {
                // Code 2: the update-password button shows only when the settings report that the
                // password can be changed.
                if (this.settingView.settings.isChangePass()) {
                    this.settingView.btUpPass.setVisibility(View.VISIBLE);
                } else {
                    this.settingView.btUpPass.setVisibility(View.GONE);
                }
            } else if (message.what == 3) {
                // Code 3: the clear-app button is enabled only while the file store still holds
                // files.
                AppFileStore fileStore = new AppFileStore(this.settingView.getApplicationContext());
                if (fileStore.hasFiles()) {
                    this.settingView.btClearApp.setEnabled(true);
                } else {
                    this.settingView.btClearApp.setEnabled(false);
                }
            } else if (message.what == 4) {
                // Code 4: the clear-folder button is enabled only while a saved folder
                // configuration exists.
                infoLoader = new AccountLoader(this.settingView.getApplicationContext());
                if (infoLoader.hasFolderConfig()) {
                    this.settingView.btClearUp.setEnabled(true);
                } else {
                    this.settingView.btClearUp.setEnabled(false);
                }
            }
        } catch (Exception ex) {
            // A failure while reading settings or stores is printed and swallowed, leaving the
            // controls as they were. Codes other than 0 to 4 change nothing.
            ex.printStackTrace();
        }
    }
}
