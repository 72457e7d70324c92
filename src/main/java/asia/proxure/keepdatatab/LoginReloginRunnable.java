package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.history.AccountLoader;

/**
 * Posted by SyncThread after a logout has reset the folders. Mode 2 (the session was refused,
 * e.g. a 401) signs the stored account in again when its password was kept; without one, and in
 * mode 3 (the auto sign-out timer), the user signs in through the login button.
 */
class LoginReloginRunnable implements Runnable {
    final LoginView loginView;

    LoginReloginRunnable(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void run() {
        if (this.loginView.mode == 2 && !"".equals(new AccountLoader(this.loginView).load().getFolder())) {
            this.loginView.startSignIn(true, false);
            return;
        }
        LoginSyncCallback.dismissProgress(this.loginView);
    }
}
