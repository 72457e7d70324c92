/*
 * Negative-button handler of DialogHelper.showLogoutConfirm: a click reports index 2 to the
 * helper's page listener when one is registered.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class SecondaryClickListener implements DialogInterface.OnClickListener{

	final DialogHelper host;

	SecondaryClickListener(DialogHelper helper){
		host = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (host.pageListener != null) {
			host.pageListener.onIndexSelected(2);
		}
	}
}
