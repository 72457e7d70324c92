package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * Yes of the close question that Back opens: closes the result screen.
 */
class WebLinkCloseConfirmListener implements DialogInterface.OnClickListener {
	final ShareWebLinkResultDialog resultDialog;
	
	WebLinkCloseConfirmListener(ShareWebLinkResultDialog shareWebLinkResultDialog) {
		resultDialog = shareWebLinkResultDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RunningActivities.finishActivity(resultDialog.tag, resultDialog);
	}
}
