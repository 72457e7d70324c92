/*
 * Validates the old, new and confirmation password fields; when they pass, it hides the keyboard
 * and runs PasswordUpdateTask with the old and new values. Checks run in a fixed order and only
 * the first failure is reported, by a short toast: empty fields, then surrounding whitespace in
 * the new password, then a mismatch, then no network.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class SettingViewPasswordClickListener implements View.OnClickListener {
    final SettingView settingView;
    private final View inputView;

    SettingViewPasswordClickListener(SettingView settingView, View inputView) {
        this.settingView = settingView;
        this.inputView = inputView;

    }

    @Override
    public void onClick(View v) {
        String errorMessage = "";
        String outPassword = this.settingView.etOldPass.getText().toString();
        String password = this.settingView.etNewPass.getText().toString();
        String configPassword = this.settingView.etConfigPass.getText().toString();
        // If old and new are both empty, only the old-password name is shown, because the inner
        // checks stop at the first match.
        if ("".equals(outPassword) || "".equals(password) || "".equals(configPassword)) {
            if ("".equals(outPassword)) {
                errorMessage = this.settingView.getString(R.string.old_password);
            } else if ("".equals(password)) {
                errorMessage = this.settingView.getString(R.string.new_password);
            } else if ("".equals(configPassword)) {
                errorMessage = this.settingView.getString(R.string.config_password);
            }
            Toast.makeText(this.settingView, this.settingView.getString(R.string.err_message_empty, errorMessage), Toast.LENGTH_SHORT).show();
        } else if (!password.trim().equals(password)) {
            Toast.makeText(this.settingView, R.string.new_pass_space, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(configPassword)) {
            Toast.makeText(this.settingView, R.string.msg_not_password, Toast.LENGTH_SHORT).show();
        } else if (!DialogHelper.isNetworkConnected(this.settingView)) {
            DialogHelper.showNetworkError(this.settingView);
        } else {
            InputMethodManager imm = (InputMethodManager) this.settingView.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            imm.hideSoftInputFromWindow(this.inputView.getWindowToken(), 2);
            PasswordUpdateTask updatePassword = new PasswordUpdateTask(this.settingView, this.settingView);
            // The task receives the old password at index 0 and the new one at index 1.
            String[] strArr = new String[2];
            strArr[0] = outPassword;
            strArr[1] = password;
            updatePassword.execute(strArr);
        }
    }
}
