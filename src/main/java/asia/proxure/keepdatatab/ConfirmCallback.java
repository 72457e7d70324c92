/*
 * Dialog callback attached by FileActionHandler.showFunctionMenu. Only the button action is
 * handled: it forwards the dialog, the pressed button and the menu's ListItem rows to
 * showConfirmDialog, and ignores checks and name entry.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.List;

class ConfirmCallback implements DialogCallbacks {

	final FileActionHandler owner;

	private final List items;

	ConfirmCallback(FileActionHandler fileActionHandler, List items) {
		this.owner = fileActionHandler;

		this.items = items;
	}

	@Override
	public void onItemChecked(int index, boolean wasChecked) {
	}

	@Override
	public void onDialogAction(AlertDialog dialog, int which) {
		this.owner.showConfirmDialog(dialog, which, this.items);
	}

	@Override
	public void onNameEntered(String newName, boolean shouldValidate, TextView errorView) {
	}
}
