/*
 * Runs the post-sign-in web calls on its own thread. It calls resendUnregister(true), then
 * registers the stored push token only when the token is non-null and the notification function is
 * on.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.WebApiClient;

class UserDialogSyncThread extends Thread {
    final UserDialogResultListener resultListener;

    UserDialogSyncThread(UserDialogResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void run() {
        WebApiClient webapi = new WebApiClient(this.resultListener.dialog.getApplicationContext());
        webapi.resendUnregister(true);
        if (this.resultListener.dialog.settingsStore.getPushToken() != null && this.resultListener.dialog.settingsStore.isFuncNotificationOn()) {
            webapi.registerToken(this.resultListener.dialog.settingsStore.getPushToken());
        }
    }
}
