/*
 * Shuts the app down once UserDialogSaveListener's no-SD-card dialog calls back. It stops
 * HandleService if it is running, and stops OfflineService if receiving is enabled and that
 * service is running. It then finishes the foreground activity and ends the process.
 */
package asia.proxure.keepdatatab;

import android.content.Intent;

import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.AppSettings;

class UserDialogExitListener implements PageIndexListener {
    final UserDialogSaveListener saveListener;

    UserDialogExitListener(UserDialogSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void onIndexSelected(int result) {
        // Stop the running services and quit the app
        FileNameValidator checker = new FileNameValidator(this.saveListener.dialog.getApplicationContext());
        if (checker.isServiceRunning("asia.proxure.keepdatatab.HandleService")) {
            Intent i = new Intent(this.saveListener.dialog, HandleService.class);
            this.saveListener.dialog.stopService(i);
        }
        if (AppSettings.receiveEnabled && checker.isServiceRunning("asia.proxure.keepdatatab.OfflineService")) {
            Intent i2 = new Intent(this.saveListener.dialog, OfflineService.class);
            this.saveListener.dialog.stopService(i2);
        }
        if (RunningActivities.foregroundActivity != null) {
            RunningActivities.foregroundActivity.finish();
        }
        // System.exit ends the process, so nothing after this line runs.
        System.exit(-1);
    }
}
