package asia.proxure.keepdatatab;

/**
 * Posted by DirectoryCreateThread once the folders are ready. In mode 0 (the last session ended
 * signed in) the stored account signs in again at once; in the other modes (4: first start or
 * after a logout) the screen waits for the login button.
 */
class LoginRetryRunnable implements Runnable {
    final LoginView loginView;

    LoginRetryRunnable(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void run() {
        if (this.loginView.mode == 0) {
            this.loginView.startSignIn(false, false);
            return;
        }
        LoginSyncCallback.dismissProgress(this.loginView);
    }
}
