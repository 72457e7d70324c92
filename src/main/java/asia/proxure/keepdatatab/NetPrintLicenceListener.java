/*
 * Opens the licence page in a viewing app on click. The https address is built from the login
 * server host and port, which are read from PrefStore on each click so they follow the current
 * settings.
 */
package asia.proxure.keepdatatab;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import asia.proxure.keepdatatab.util.PrefStore;

class NetPrintLicenceListener implements View.OnClickListener {
	
	final NetPrintDialog netPrintDialog;
	
	NetPrintLicenceListener(NetPrintDialog netPrintDialog) {
		this.netPrintDialog = netPrintDialog;
	}
	
	@Override
	public void onClick(View v) {
		PrefStore pstore = new PrefStore(netPrintDialog);
		String loginUrl = "https://" + pstore.getLoginServerIp() + ":" + pstore.getLoginServerPort() + "/Web/NetPrint/licence.html";
		Uri uri = Uri.parse(loginUrl);
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		netPrintDialog.startActivity(intent);

	}

}
