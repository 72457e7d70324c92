/*
 * Closes the net print dialog on a click by finishing it through RunningActivities under its tag.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class NetPrintCancelListener implements View.OnClickListener {
	
	final NetPrintDialog netPrintDialog;
	
	NetPrintCancelListener(NetPrintDialog netPrintDialog) {
		this.netPrintDialog = netPrintDialog;
	}
	
	@Override
	public void onClick(View view) {
		RunningActivities.finishActivity(netPrintDialog.tag, netPrintDialog);
	}
}
