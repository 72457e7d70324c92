/*
 * Stores the spinner position as the dialog's time option string, e.g. position 2 gives "2"; when
 * nothing is selected, the previous value stays.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.AdapterView;

class NetPrintSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final NetPrintDialog netPrintDialog;
	
	NetPrintSpinnerListener(NetPrintDialog netPrintDialog) {
		this.netPrintDialog = netPrintDialog;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		netPrintDialog.timeOption = "" + position;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
}
