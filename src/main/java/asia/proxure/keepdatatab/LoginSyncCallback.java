package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.ResultCallback;

/**
 * Receives the automatic sign-in's result. 0 opens the main screen. Any other code goes to
 * handleError; 9 (no account stored) and 10 (the stored account can't be used) count as fatal,
 * so the login screen waits for the user instead of showing an error.
 */
class LoginSyncCallback implements ResultCallback {
    final LoginView loginView;
    /** A sign-in again after a logout: the other-app restriction applies only to a first one. */
    private final boolean relogin;

    LoginSyncCallback(LoginView loginView, boolean relogin) {
        this.loginView = loginView;
        this.relogin = relogin;
    }

    /** Closes the progress dialog LoginView opened before the folders were prepared. */
    static void dismissProgress(LoginView loginView) {
        if (loginView.progressDialog != null) {
            try {
                loginView.progressDialog.dismiss();
            } catch (Exception e) {
                // the window is already gone
            }
            loginView.progressDialog = null;
        }
    }

    @Override
    public void onResult(int resultCode) {
        dismissProgress(this.loginView);
        if (resultCode == 0) {
            this.loginView.openTabMain(!this.relogin);
        } else {
            this.loginView.handleError(resultCode, resultCode == 9 || resultCode == 10);
        }
    }
}
