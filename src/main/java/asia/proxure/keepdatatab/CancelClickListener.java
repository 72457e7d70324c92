package asia.proxure.keepdatatab;

import android.app.Activity;
import android.view.View;

/**
 * ユーザー確認：中止
 * RESULT_CANCELED for request 0: LoginView then ends the app.
 */
class CancelClickListener implements View.OnClickListener {
	final UserConfirmDialog dialog;

	CancelClickListener(UserConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.setResult(Activity.RESULT_CANCELED);
		dialog.finish();
	}
}
