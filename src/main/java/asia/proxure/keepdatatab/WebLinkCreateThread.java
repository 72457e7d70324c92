/*
 * Background thread that sends the make-URL request with the form values stored on the dialog,
 * keeps the result in webLinkResult, and posts dismissRunnable to the dialog's handler.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.WebApiClient;

class WebLinkCreateThread extends Thread {

	final ShareWebLinkDialog dialog;
	
	WebLinkCreateThread(ShareWebLinkDialog shareWebLinkDialog) {
		dialog = shareWebLinkDialog;
	}
	
	@Override
	public void run() {
		dialog.webLinkTask = new WebApiClient(dialog);
		dialog.webLinkResult = dialog.webLinkTask.requestMakeUrl(
				dialog.countLimitText, dialog.linkLimitText, dialog.dayLimitText, 
				dialog.timeLimitText, dialog.filesKey);
		dialog.handler.post(dialog.dismissRunnable);
	}
}
