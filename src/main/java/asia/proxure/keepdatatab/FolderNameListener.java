/*
 * Name-dialog callbacks for a new folder. A positive entry is checked against the folders in
 * items; if it passes, the controller stores the name, shows progress, starts FolderCreator and
 * the dialog closes. The item and action callbacks do nothing.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.TextView;

import asia.proxure.keepdatatab.memo.BinderSelectListActivity;
import asia.proxure.keepdatatab.util.ResourceLookup;

import java.util.List;

class FolderNameListener implements DialogCallbacks {

	final FavoriteController ctl;
	private final List items;
	private final AlertDialog dialog;

	FolderNameListener(FavoriteController ctl, List items, AlertDialog dialog) {
		this.ctl = ctl;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	public void onItemChecked(int id, boolean flg) {
	}

	@Override
	public void onDialogAction(AlertDialog dialog1, int which) {
	}

	@Override
	public void onNameEntered(String name, boolean isPositive, TextView message) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				// A clash writes the type's error text into the dialog's message view and cancels
				// the positive result, so the dialog stays open for another name.
				if (((FileItem) items.get(i)).isFolder() &&
						name.equals(((FileItem) items.get(i)).resolveLocalPath(ctl.context))) {
					message.setText(ResourceLookup.getBinderErrorId(ctl.type));
					isPositive = false;
					break;
				}
			}
			// For a binder the name is recorded even when it clashed, but only when items is
			// non-null.
			if (ctl.type == NewItemKind.NEW_BINDER) {
				BinderSelectListActivity.setCurrentBinderName(name);
			}
		}

	    if (isPositive) {
	        if (ctl.progressDialog == null) {
	        	ctl.progressDialog = DialogHelper.createProgressDialog(ctl.context);
	        }
	        ctl.fileName = name;
	        new FolderCreator(ctl).start();
	        dialog.dismiss();
	    }
	}

}
