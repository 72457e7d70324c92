package asia.proxure.keepdatatab;

import android.app.Activity;
import android.view.View;

import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.PrefStore;

/**
 * ユーザー確認：続行
 * The current data folder becomes the confirmed one, so the question is not asked again, and
 * LoginView goes on (RESULT_OK for request 0).
 */
class AcceptClickListener implements View.OnClickListener {
	final UserConfirmDialog dialog;

	AcceptClickListener(UserConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		new PrefStore(dialog.getApplicationContext()).setUserFolder(new FileNameValidator(dialog).getAppFolder());
		dialog.setResult(Activity.RESULT_OK);
		dialog.finish();
	}
}
