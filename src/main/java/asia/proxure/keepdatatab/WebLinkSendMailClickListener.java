package asia.proxure.keepdatatab;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdatatab.util.ResourceLookup;
import jp.co.nsw.appnowtab.R;

/**
 * Hands the link to a mail (or other sending) app: the same label/value pairs the copy button
 * puts on the clipboard, as plain text, through the app chooser.
 */
class WebLinkSendMailClickListener implements View.OnClickListener {
	final ShareWebLinkResultDialog resultDialog;
	
	WebLinkSendMailClickListener(ShareWebLinkResultDialog shareWebLinkResultDialog) {
		resultDialog = shareWebLinkResultDialog;
	}
	
	@Override
	public void onClick(View v) {
		StringBuffer sb = new StringBuffer()
				.append(resultDialog.getString(R.string.web_downUrl)).append("\n")
				.append(resultDialog.downloadUrl).append("\n\n")
				.append(resultDialog.getString(R.string.web_downPass)).append("\n")
				.append(resultDialog.downloadPassword).append("\n\n")
				.append(resultDialog.getString(R.string.web_downLimit, resultDialog.inputLimit)).append("\n")
				.append(resultDialog.downloadLimit).append("\n");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		resultDialog.startActivity(Intent.createChooser(intent,
				ResourceLookup.getSendAppSelectText(resultDialog, true)));
	}
}
