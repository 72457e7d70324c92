/*
 * Closes the settings screen's password dialog on click, without acting on any text typed into it.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class SettingViewDismissListener implements View.OnClickListener {
    final SettingView settingView;

    SettingViewDismissListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        this.settingView.passDialog.dismiss();
    }
}
