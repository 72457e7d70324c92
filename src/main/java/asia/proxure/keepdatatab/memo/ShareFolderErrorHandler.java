/*
 * UI-thread step that closes any progress dialog and reports the status held in owner.pageNumber.
 * Status 410 shows the conf_sharefolder_gone toast, and any other value goes to
 * DialogHelper.showError. pageNumber is then reset to 0.
 */
package asia.proxure.keepdatatab.memo;

import android.widget.Toast;

import asia.proxure.keepdatatab.DialogHelper;

import jp.co.nsw.appnowtab.R;

class ShareFolderErrorHandler implements Runnable {
	final ChatMemoController owner;

	ShareFolderErrorHandler(ChatMemoController view){
		owner = view;
	}

	@Override
	public void run() {
		if(owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		if(owner.pageNumber == 410)
			Toast.makeText(owner.activity, R.string.conf_sharefolder_gone, Toast.LENGTH_LONG).show();
		else {
			DialogHelper helper = new DialogHelper(owner.activity.getApplicationContext());
			helper.showError(owner.pageNumber);
		}
		owner.pageNumber = 0;
	}	
}
