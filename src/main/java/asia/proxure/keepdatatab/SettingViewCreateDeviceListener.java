/*
 * On click, opens CreateDeviceIdDialog from the settings screen, but only when a network
 * connection exists; otherwise it shows the network error and stops.
 */
package asia.proxure.keepdatatab;

import android.content.Intent;
import android.view.View;

class SettingViewCreateDeviceListener implements View.OnClickListener {
    final SettingView settingView;

    SettingViewCreateDeviceListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        if (!DialogHelper.isNetworkConnected(this.settingView)) {
            DialogHelper.showNetworkError(this.settingView);
            return;
        }
        Intent intent = new Intent(this.settingView, CreateDeviceIdDialog.class);
        // MODE is 1 here, while UserDialogResultListener opens the same dialog with MODE 0 after a
        // 401 result.
        intent.putExtra("MODE", 1);
        this.settingView.startActivity(intent);
    }
}
