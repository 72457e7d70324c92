/*
 * Acts on the sign-in status code for SettingUserDialog. Code 0 moves on to the main tab screen
 * and, in generic mode, starts a background sync. 4037 returns SIGN_IN_RESULT 1 to the caller and
 * closes the screen. 401 opens CreateDeviceIdDialog in MODE 0. Any other code is shown through
 * DialogHelper.showError.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.ResultCallback;

class UserDialogResultListener implements ResultCallback {
    final SettingUserDialog dialog;

    UserDialogResultListener(SettingUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int statusCode) {
        if (statusCode == 0) {
            this.dialog.finishToTabMain();
            if (AppSettings.isGenericMode()) {
                new UserDialogSyncThread(this).start();
            }
        } else if (statusCode == 4037) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putInt("SIGN_IN_RESULT", 1);
            intent.putExtras(data);
            // RESULT_OK together with the extra lets the activity that started this one read the
            // outcome.
            this.dialog.setResult(Activity.RESULT_OK, intent);
            this.dialog.finish();
        } else if (statusCode == 401) {
            Intent intent2 = new Intent(this.dialog, CreateDeviceIdDialog.class);
            intent2.putExtra("MODE", 0);
            this.dialog.startActivity(intent2);
        } else {
            new DialogHelper(this.dialog).showError(statusCode);
        }
    }
}
