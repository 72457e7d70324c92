/*
 * Runs WebApiClient.resendUnregister(false) on its own thread when started, keeping the network
 * call off the caller's thread.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.WebApiClient;

class SettingViewSyncThread extends Thread {
    final SettingView settingView;

    SettingViewSyncThread(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void run() {
        new WebApiClient(this.settingView.getApplicationContext()).resendUnregister(false);
    }
}
