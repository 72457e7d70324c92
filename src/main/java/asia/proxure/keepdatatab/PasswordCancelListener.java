package asia.proxure.keepdatatab;

import android.view.View;

/**
 * The second button of the expired-password dialog. After an automatic sign-in again it reads
 * Logout and logs out (LoginView restarts in mode 4); otherwise it reads Cancel and only closes
 * the dialog, leaving the login screen.
 */
class PasswordCancelListener implements View.OnClickListener {
    final LoginView loginView;

    PasswordCancelListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        if (LoginView.updatePasswordDialog != null) {
            LoginView.updatePasswordDialog.dismiss();
            LoginView.updatePasswordDialog = null;
        }
        if (this.loginView.passwordExpired) {
            this.loginView.logoutAndRestart();
        }
    }
}
