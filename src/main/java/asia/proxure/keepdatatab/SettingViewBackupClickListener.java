/*
 * On click, checks for a network connection first; with none it shows the shared network error,
 * otherwise it opens the settings screen's update-password dialog.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SettingViewBackupClickListener implements View.OnClickListener {
    final SettingView settingView;

    SettingViewBackupClickListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        if (!DialogHelper.isNetworkConnected(this.settingView)) {
            DialogHelper.showNetworkError(this.settingView);
        } else {
            this.settingView.showUpdatePasswordDialog();
        }
    }
}
