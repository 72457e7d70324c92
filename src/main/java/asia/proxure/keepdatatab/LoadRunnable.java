package asia.proxure.keepdatatab;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Posted by ResultThread: closes the "saving" dialog. A photo just taken opens in the album page
 * (IN_CAMERA, from the device), where the user adds a comment and saves it; otherwise a message
 * the thread left is shown.
 */
class LoadRunnable implements Runnable {

	final TabMain tabMain;

	LoadRunnable(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void run() {
		if (tabMain.progressDialog != null) {
			tabMain.progressDialog.dismiss();
			tabMain.progressDialog = null;
		}
		if (tabMain.requestCode == 1 && tabMain.resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(tabMain, AlbumPageView.class);
			intent.putExtra("SDCARD", true);
			intent.putExtra("IN_CAMERA", true);
			tabMain.startActivity(intent);
		} else if (!"".equals(tabMain.resultMessage)) {
			Toast.makeText(tabMain, tabMain.resultMessage, Toast.LENGTH_LONG).show();
		}
	}
}
