package asia.proxure.keepdatatab;

import android.content.Intent;
import android.view.View;

/**
 * The login button: opens the sign-in dialog as request 1, whose SIGN_IN_RESULT comes back in
 * LoginView.onActivityResult.
 */
class LoginClickListener implements View.OnClickListener {
    final LoginView loginView;

    LoginClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.loginView, SettingUserDialog.class);
        this.loginView.startActivityForResult(intent, 1);
    }
}
