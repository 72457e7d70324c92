/*
 * Starts a user change. When AccountLoader holds any saved entries it asks for confirmation first,
 * and SettingViewUserChangeConfirmListener clears the data before logging out; with no entries it
 * logs out at once.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import asia.proxure.keepdatatab.history.AccountLoader;
import jp.co.nsw.appnowtab.R;

class SettingViewUserChangeListener implements View.OnClickListener {
    final SettingView settingView;

    SettingViewUserChangeListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        AccountLoader infoLoader = new AccountLoader(this.settingView);
        if (infoLoader.loadAll().size() > 0) {
            // The No button has a null listener, so it only closes the prompt.
            new AlertDialog.Builder(this.settingView).setMessage(R.string.user_change).setPositiveButton(R.string.btn_com_yes, new SettingViewUserChangeConfirmListener(this)).setNegativeButton(R.string.btn_com_no, null).show();
        } else {
            this.settingView.logout();
        }
    }
}
