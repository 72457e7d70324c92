/*
 * Dialog button handler with no action, so pressing the button has only the dialog's own default
 * effect.
 */
package asia.proxure.keepdatatab.memo;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	EmptyDialogClickListener(){}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}
}
