/*
 * OK handler of the confirmation shown after folder settings are saved. It closes the
 * function-selection dialog it was given and, when a shared handler is registered, sends it
 * message 4.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.content.DialogInterface;

class UpFolderClickListener implements DialogInterface.OnClickListener {

	final FileActionHandler owner;

	private final AlertDialog dialog;

	UpFolderClickListener(FileActionHandler fileActionHandler, AlertDialog dialog) {
		this.owner = fileActionHandler;

		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		this.dialog.dismiss();

		if (HandlerHolder.getHandler() != null) {
			HandlerHolder.getHandler().sendEmptyMessage(4);
		}
	}
}
