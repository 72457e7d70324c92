/*
 * Opens the settings selection dialog with the false flag on click; SettingViewShowListener passes
 * true.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SettingViewHideListener implements View.OnClickListener {
    final SettingView settingView;

    SettingViewHideListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        this.settingView.showSelectDialog(false);
    }
}
