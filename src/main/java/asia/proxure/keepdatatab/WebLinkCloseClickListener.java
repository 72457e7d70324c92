package asia.proxure.keepdatatab;

import android.view.View;

/**
 * 完了ボタン: closes the result screen (Back asks first; the button is the user's answer).
 */
class WebLinkCloseClickListener implements View.OnClickListener {
	final ShareWebLinkResultDialog resultDialog;
	
	WebLinkCloseClickListener(ShareWebLinkResultDialog shareWebLinkResultDialog) {
		resultDialog = shareWebLinkResultDialog;
	}
	
	@Override
	public void onClick(View v) {
		RunningActivities.finishActivity(resultDialog.tag, resultDialog);
	}
}
