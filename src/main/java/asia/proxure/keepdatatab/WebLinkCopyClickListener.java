/*
 * Click handler that copies the created web link details to the system clipboard as a single text
 * block.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class WebLinkCopyClickListener implements View.OnClickListener {

	final ShareWebLinkResultDialog resultDialog;
	
	WebLinkCopyClickListener(ShareWebLinkResultDialog shareWebLinkResultDialog) {
		resultDialog = shareWebLinkResultDialog;
	}
	
	@Override
	public void onClick(View v) {
		// The block holds three label and value pairs: URL, password and limit. Each value sits on
		// the line after its label, and a blank line separates the pairs. The limit label is
		// formatted with inputLimit.
		StringBuffer sb = new StringBuffer()
				.append(resultDialog.getString(R.string.web_downUrl) + "\n")
				.append(resultDialog.downloadUrl + "\n\n")
				.append(resultDialog.getString(R.string.web_downPass) + "\n")
				.append(resultDialog.downloadPassword + "\n\n")
				.append(resultDialog.getString(R.string.web_downLimit, resultDialog.inputLimit) + "\n")
				.append(resultDialog.downloadLimit + "\n");
		ClipboardManager clipboard = (ClipboardManager) resultDialog.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(sb.toString());
	}
}
