/*
 * Handles the name entered in the rename dialog opened by FileActionHandler.showRenameDialog. A
 * name equal to any listed item's root path is rejected with an inline error. A valid name is
 * stored in the owner and the dialog closed; hidden items are then saved locally, and other items
 * are renamed on the server by RenameThread.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.List;

import asia.proxure.keepdatatab.util.ResourceLookup;

class RenameCallback implements DialogCallbacks {

	final FileActionHandler owner;

	private final List items;

	private final AlertDialog dialog;

	private final FileItem item;

	private final String path;

	RenameCallback(FileActionHandler fileActionHandler, List items, AlertDialog dialog, FileItem item, String path) {
		this.owner = fileActionHandler;

		this.items = items;
		this.dialog = dialog;
		this.item = item;
		this.path = path;
	}

	@Override
	public void onNameEntered(String newName, boolean shouldValidate, TextView errorView) {
		// When shouldValidate is false, isValid starts false and the entry is ignored.
		boolean isValid = shouldValidate;

		if (shouldValidate) {
			for (int i = 0; i < this.items.size(); i++) {
				FileItem fileItem = (FileItem) this.items.get(i);

				if (newName.equals(fileItem.getRootPath())) {
					isValid = false;
					errorView.setText(ResourceLookup.getBinderErrorId(this.owner.operationType));
					break;
				}
			}
		}

		if (isValid) {
			this.owner.newName = newName;
			this.dialog.dismiss();

			// Hidden items skip the server and post success at once, without a progress dialog.
			if (this.item.isHidden()) {
				OfflineService.saveFile(this.owner.context, this.item.getRootPath(), newName);
				this.owner.handler.post(this.owner.successRunnable);
			} else {
				if (this.owner.progressDialog == null) {
					this.owner.progressDialog = DialogHelper.createProgressDialog(this.owner.context);
				}

				// With parent "/FOLDER/docs" and a file named "b.txt", the new path is
				// "/FILE/docs/b.txt".
				this.owner.resultPath = this.owner.buildPath(path, newName, this.owner.isFolder);

				RenameThread renameThread = new RenameThread(this.owner);
				renameThread.start();
			}
		}
	}

	@Override
	public void onItemChecked(int index, boolean wasChecked) {
	}

	@Override
	public void onDialogAction(AlertDialog dialog, int action) {
	}
}
