/*
 * Click handler that validates the web link form and, if it passes, starts WebLinkCreateThread
 * behind a progress dialog. It checks the day count and then the limit count, each against its
 * settings maximum. The trimmed values and the checkbox flag go into fields of the dialog for the
 * thread to read. A red message names the first field that fails.
 */
package asia.proxure.keepdatatab;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.nsw.appnowtab.R;

class WebLinkCreateClickListener implements View.OnClickListener {
	
	final ShareWebLinkDialog dialog;
	private final EditText timeInput;
	private final EditText limitInput;
	private final CheckBox checkBox;
	
	WebLinkCreateClickListener(ShareWebLinkDialog shareWebLinkDialog, EditText timeText, 
			EditText limitText, CheckBox passBox) {
		dialog = shareWebLinkDialog;
		timeInput = timeText;
		limitInput = limitText;
		checkBox = passBox;
	}
	
	@Override
	public void onClick(View v) {
		TextView errorMsg = (TextView) dialog.findViewById(R.id.inputErrmsg);
		errorMsg.setTextColor(Color.RED);
		dialog.countLimitText = timeInput.getText().toString().trim();
		// A blank entry fails before isValidDays runs, so an empty day field shows
		// input_time_check with the maximum number of days.
		if (!"".equals(dialog.countLimitText) && dialog.isValidDays(dialog.countLimitText, dialog.settings.getWebDownloadMaxDay())) {
			dialog.linkLimitText = limitInput.getText().toString().trim();
			if (!"".equals(dialog.linkLimitText) && dialog.isValidLimit(dialog.linkLimitText, dialog.settings.getWebDownloadMaxCount())) {
				// The checkbox state is passed on as the string "1" or "0" in dayLimitText.
				if (checkBox.isChecked()) {
					dialog.dayLimitText = "1";
				} else {
					dialog.dayLimitText = "0";
				}
				// Without a network connection no request starts, and only the network error is
				// shown.
				if (!DialogHelper.isNetworkConnected(dialog)) {
					DialogHelper.showNetworkError(dialog);
				} else {
					// A progress dialog that is already showing means a request is still running, so
					// repeated taps do not start another one; a dismissed dialog is reused.
					if (dialog.progressDialog != null && dialog.progressDialog.isShowing()) {
						return;
					}
					if (dialog.progressDialog == null) {
						dialog.progressDialog = DialogHelper.createProgressDialog(dialog);
					}
					new WebLinkCreateThread(dialog).start();
				}
			} else {
				errorMsg.setText(dialog.getString(R.string.input_limit_check, dialog.settings.getWebDownloadMaxCount()));
			}
		} else {
			errorMsg.setText(dialog.getString(R.string.input_time_check, dialog.settings.getWebDownloadMaxDay()));
		}
	}
}
