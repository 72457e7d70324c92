package asia.proxure.keepdatatab;

/**
 * Posted by DirectoryCreateThread when the data folders could not be made: the progress dialog
 * closes and the user is logged out (LoginView restarts in mode 2).
 */
class LoginLogoutRunnable implements Runnable {
    final LoginView loginView;

    LoginLogoutRunnable(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void run() {
        LoginSyncCallback.dismissProgress(this.loginView);
        LoginView.logout(this.loginView, 2);
    }
}
