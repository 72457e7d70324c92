package asia.proxure.keepdatatab;

/**
 * OK of the no-storage dialog shown at start: the app can't run without its data folders, so the
 * login screen closes (the message asks to start again once the card is in).
 */
class LoginDialogCallback implements PageIndexListener {
    final LoginView loginView;

    LoginDialogCallback(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onIndexSelected(int index) {
        this.loginView.finish();
    }
}
