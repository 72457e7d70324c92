/*
 * UI task that closes the progress dialog and reads webLinkResult. On code 0, it opens
 * ShareWebLinkResultDialog with the download URL, password, limit and the entered time in hours.
 * On any other code, it shows an error toast. In both cases it finishes the form activity.
 */
package asia.proxure.keepdatatab;

import android.content.Intent;

import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.AppSettings;

class WebLinkCreateRunnable implements Runnable {
	
	final ShareWebLinkDialog dialog;
	
	WebLinkCreateRunnable(ShareWebLinkDialog shareWebLinkDialog) {
		dialog = shareWebLinkDialog;
	}
	
	@Override
	public void run() {
		if (dialog.progressDialog != null) {
			dialog.progressDialog.dismiss();
			dialog.progressDialog = null;
		}
		if (dialog.webLinkResult.getResultCode() == 0) {
			Intent intent = new Intent(dialog, ShareWebLinkResultDialog.class);
			String host = dialog.settings.getLoginServerIp();
			// CTC connections use the "rems." host for the download page
			intent.putExtra("DOWNLOAD_URL", 
					String.format("https://%s:%s%s", 
					("lic.service.example".equals(host) 
					&& (AppSettings.mode == BuildType.CTC) ? host.replaceFirst("lic.", "rems.") : host), 
					dialog.settings.getLoginServerPort(), dialog.webLinkResult.getDownloadPath()));
			intent.putExtra("DOWNLOAD_PASS", 
					dialog.webLinkResult.getDownloadPassword());
			intent.putExtra("DOWNLOAD_LIMIT", 
					dialog.webLinkResult.getDownloadLimit());
			// countLimitText holds whole days and is multiplied by 24 for hours, so 7 becomes 168.
			intent.putExtra("INPUT_LIMIT", 
					String.valueOf(Integer.valueOf(dialog.countLimitText) * 24));
			dialog.startActivity(intent);
		} else {
			new DialogHelper(dialog.getApplicationContext())
					.showErrorToast(dialog.webLinkResult.getResultCode(), 13);
		}
		RunningActivities.finishActivity(dialog.tag, dialog);
	}
}
