/*
 * Opens the settings selection dialog with the true flag on click; SettingViewHideListener passes
 * false.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SettingViewShowListener implements View.OnClickListener {
    final SettingView settingView;

    SettingViewShowListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        this.settingView.showSelectDialog(true);
    }
}
