/*
 * Click handler that closes the web link dialog by passing its tag and itself to
 * RunningActivities.finishActivity.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class WebLinkSaveClickListener implements View.OnClickListener {

	final ShareWebLinkDialog dialog;
	
	WebLinkSaveClickListener(ShareWebLinkDialog shareWebLinkDialog) {
		dialog = shareWebLinkDialog;
	}
	
	@Override
	public void onClick(View v) {
		RunningActivities.finishActivity(dialog.tag, dialog);
	}
}
