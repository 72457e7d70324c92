/*
 * Reports a finished net print request on the UI thread: dismisses the progress dialog, shows a
 * toast for the outcome in printJob, and then finishes the dialog activity in every case.
 */
package asia.proxure.keepdatatab;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class NetPrintResultRunnable implements Runnable {
	
	final NetPrintDialog netPrintDialog;
	
	NetPrintResultRunnable(NetPrintDialog netPrintDialog) {
		this.netPrintDialog = netPrintDialog;
	}
	
	@Override
	public void run() {
		// プログレスダイアログの非表示
		if (netPrintDialog.progressDialog != null) {
			netPrintDialog.progressDialog.dismiss();
			netPrintDialog.progressDialog = null;
		}

		// With status 0, the code text is parsed as an integer: 0 or above counts as finished, and
		// a negative value picks an error message.
		if (netPrintDialog.printJob.getStatus() == 0) {
			int resultCode = Integer.valueOf(netPrintDialog.printJob.getCodeText());
			if (resultCode >= 0) {
				Toast.makeText(netPrintDialog, R.string.netprint_finish, Toast.LENGTH_LONG).show();
			}else{
				switch(resultCode){
					case -1:
						// For -1, printJob's own message is preferred, with the generic text used
						// when that message is empty.
						if(netPrintDialog.printJob.getMessage().length() > 0){
							Toast.makeText(netPrintDialog, netPrintDialog.printJob.getMessage(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(netPrintDialog, R.string.netprint_error1, Toast.LENGTH_LONG).show();
						}
						break;
					case -2:
						Toast.makeText(netPrintDialog, R.string.netprint_error2, Toast.LENGTH_LONG).show();
						break;
					case -3:
						Toast.makeText(netPrintDialog, R.string.netprint_error3, Toast.LENGTH_LONG).show();
						break;
					case -4:
						Toast.makeText(netPrintDialog, R.string.netprint_error4, Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(netPrintDialog, R.string.netprint_failed, Toast.LENGTH_LONG).show();
						break;
				}
			}
		} else {
			// Any nonzero status is shown through DialogHelper instead of the code text.
			DialogHelper dialogHelper = new DialogHelper(netPrintDialog.getApplicationContext());
			dialogHelper.showErrorToast(netPrintDialog.printJob.getStatus(), 14);
		}
		
		RunningActivities.finishActivity(netPrintDialog.tag, netPrintDialog);
	}
}
