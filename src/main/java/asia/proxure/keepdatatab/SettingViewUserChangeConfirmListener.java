/*
 * When confirmed, clears stored data through AccountLoader.clearData with -1, then logs out from
 * the settings screen; the clear always happens before the logout.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import asia.proxure.keepdatatab.history.AccountLoader;

class SettingViewUserChangeConfirmListener implements DialogInterface.OnClickListener {
    final SettingViewUserChangeListener changeListener;

    SettingViewUserChangeConfirmListener(SettingViewUserChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AccountLoader(this.changeListener.settingView).clearData(-1);
        this.changeListener.settingView.logout();
    }
}
