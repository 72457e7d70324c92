/*
 * Ties the done button to the box: checking enables the button and unchecking disables it, so it
 * is usable only while the box is checked.
 */
package asia.proxure.keepdatatab;

import android.widget.CompoundButton;

class NetPrintToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final NetPrintDialog netPrintDialog; 
	
	NetPrintToggleListener(NetPrintDialog netPrintDialog) {
		this.netPrintDialog = netPrintDialog;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			netPrintDialog.doneButton.setEnabled(true);
		} else {
			netPrintDialog.doneButton.setEnabled(false);
		}
	}
}
