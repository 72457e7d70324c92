package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * Overwrite button of the existing-items question: sends those items again, overwriting.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

	final ClipboardStore manager;

	ConfirmClickListener(ClipboardStore clipboardStore) {
		manager = clipboardStore;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (manager.progressDialog == null) {
			manager.progressDialog = DialogHelper.createProgressDialog(manager.context);
		}
		new OverwriteThread(manager).start();
	}
}
