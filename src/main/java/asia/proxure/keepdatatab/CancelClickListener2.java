/*
 * Cancel-button handler for DialogHelper.showConfirmDialog; the click runs no code, so the dialog
 * just closes and nothing is reported.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	final DialogHelper host;

	CancelClickListener2(DialogHelper helper){
		host = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
