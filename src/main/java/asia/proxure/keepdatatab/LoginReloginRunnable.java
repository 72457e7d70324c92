package asia.proxure.keepdatatab;

/**
 * Posted by SyncThread after a logout has reset the folders. Mode 2 (the session was refused,
 * e.g. a 401) signs the stored account in again; mode 3 (the auto sign-out timer) does not, so
 * the user signs in through the login button.
 */
class LoginReloginRunnable implements Runnable {
    final LoginView loginView;

    LoginReloginRunnable(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void run() {
        if (this.loginView.mode == 2) {
            this.loginView.startSignIn(true, false);
            return;
        }
        LoginSyncCallback.dismissProgress(this.loginView);
    }
}
