/*
 * Saves each change of the toggle as the get-download-log setting at once, with no confirmation.
 */
package asia.proxure.keepdatatab;

import android.widget.CompoundButton;

class SettingViewOptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingView settingView;

    SettingViewOptionCheckedListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.settingView.settings.setGetDownloadLog(isChecked);
    }
}
