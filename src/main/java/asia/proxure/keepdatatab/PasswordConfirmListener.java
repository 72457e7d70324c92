/*
 * Checks the expired-password dialog's fields, runs the password change on a worker thread and
 * hands the result back through loginView.handler to handleResult. The progress dialog opened
 * before the thread starts is kept in a field so that handleResult can close it.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.SyncClient;
import jp.co.nsw.appnowtab.R;

/**
 * OK of the expired-password dialog (result 4037 at sign-in). The fields are checked as on the
 * settings screen; the change then runs off the UI thread against the login server with the stored
 * (hidden) current password. On success the new password is stored, the dialog closes and the
 * sign-in runs again; a 401 logs out; any other result is shown and the dialog stays open.
 */
class PasswordConfirmListener implements View.OnClickListener {
    final LoginView loginView;
    private final View inputView;
    /**
     * Set just before the worker thread starts; dismissed and cleared by handleResult.
     */
    private ProgressDialog progressDialog = null;

    PasswordConfirmListener(LoginView loginView, View inputView) {
        this.loginView = loginView;
        this.inputView = inputView;
    }

    @Override
    public void onClick(View v) {
        final String oldPassword = this.loginView.oldPasswordEdit.getText().toString();
        final String password = this.loginView.newPasswordEdit.getText().toString();
        // The confirmation is only compared with the new password and is never sent.
        String configPassword = this.loginView.confirmPasswordEdit.getText().toString();
        // Only the first empty field is named in the message.
        if ("".equals(password) || "".equals(configPassword)) {
            String name = this.loginView.getString("".equals(password) ? R.string.new_password : R.string.config_password);
            Toast.makeText(this.loginView, this.loginView.getString(R.string.err_message_empty, name), Toast.LENGTH_SHORT).show();
        } else if (!password.trim().equals(password)) {
            Toast.makeText(this.loginView, R.string.new_pass_space, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(configPassword)) {
            Toast.makeText(this.loginView, R.string.msg_not_password, Toast.LENGTH_SHORT).show();
        } else if (!DialogHelper.isNetworkConnected(this.loginView)) {
            DialogHelper.showNetworkError(this.loginView);
        } else {
            InputMethodManager imm = (InputMethodManager) this.loginView.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 2 is HIDE_NOT_ALWAYS.
            imm.hideSoftInputFromWindow(this.inputView.getWindowToken(), 2);
            this.progressDialog = DialogHelper.createProgressDialog(this.loginView);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both the account load and the server call run on this worker thread; only
                    // the int result crosses back.
                    ContentInfo account = new AccountLoader(loginView).load();
                    final int result = new SyncClient(loginView).changePassword(account, oldPassword, password, loginView.settings);
                    // Posting through loginView.handler moves the result to that handler's thread,
                    // where handleResult dismisses and shows dialogs.
                    loginView.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleResult(result, password);
                        }
                    });
                }
            }).start();
        }
    }

    final void handleResult(int result, String password) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // On success the new password is saved through saveAccount, the shared dialog is closed,
        // and sign-in runs again with the same passwordExpired flag.
        if (result == 0) {
            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setFolder(password);
            new AccountLoader(this.loginView).saveAccount(contentInfo, 2, false, false);
            if (LoginView.updatePasswordDialog != null) {
                LoginView.updatePasswordDialog.dismiss();
                LoginView.updatePasswordDialog = null;
            }
            this.loginView.startSignIn(this.loginView.passwordExpired, false);
            return;
        }
        // A 401 logs out without showing any message.
        if (result == 401) {
            LoginView.logout(this.loginView, 2);
            return;
        }
        String message;
        // The title stays update-failed unless the code is 98. For example, a 400 without a
        // password policy falls through to the generic update_failed message.
        int title = R.string.update_failed_title;
        if (result == 400 && this.loginView.settings.hasPasswordPolicy()) {
            // The policy text is appended after a blank line so the user sees the rules the new
            // password broke.
            message = this.loginView.getString(R.string.password_not_follow_policy) + "\n\n"
                    + ResourceLookup.getPasswordPolicyText(this.loginView, this.loginView.settings.getPasswordPolicy());
        } else if (result == 4038) {
            message = this.loginView.getString(R.string.cannot_rpt_prev_pass);
        } else if (result == 98) {
            title = R.string.network_errtitle;
            message = this.loginView.getString(R.string.network_error_ex_css);
        } else if (result == 4042) {
            message = this.loginView.getString(R.string.update_failed_PE002);
        } else {
            message = this.loginView.getString(R.string.update_failed);
        }
        // It cannot be cancelled, so only OK closes the message; the password dialog stays open
        // for another try.
        new AlertDialog.Builder(this.loginView).setTitle(title).setMessage(message)
            .setPositiveButton(ResourceLookup.getOkButtonId(), null).setCancelable(false).show();
    }
}
