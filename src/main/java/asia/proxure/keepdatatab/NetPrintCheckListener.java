/*
 * Shows or hides the password area of the net print dialog as the box changes. When checked, the
 * layout wraps its content and dayOption becomes "1". When unchecked, the layout collapses to zero
 * height, dayOption becomes "0", and the stored password and error text are cleared.
 */
package asia.proxure.keepdatatab;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.nsw.appnowtab.R;

class NetPrintCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final NetPrintDialog netPrintDialog; 
	
	private final LinearLayout layout;
	
	NetPrintCheckListener(NetPrintDialog netPrintDialog, LinearLayout layout) {
		this.netPrintDialog = netPrintDialog;
		this.layout = layout;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			netPrintDialog.dayOption = "1";
		} else {
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			netPrintDialog.dayOption = "0";
			netPrintDialog.password = "";
			((TextView) netPrintDialog.findViewById(R.id.inputErrmsg)).setText("");
		}
	}
}
