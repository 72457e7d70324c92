/*
 * Name-dialog callbacks for a slide list: a positive entry stores the name, shows progress, starts
 * SlideInfoLoader to check for an existing list and closes the dialog, without validating the
 * name. A negative entry and the item and action callbacks do nothing.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.TextView;

class SlideSelectListener implements DialogCallbacks {

	final FavoriteController ctl;
	private final AlertDialog dialog;

	SlideSelectListener(FavoriteController ctl, AlertDialog dialog) {
		this.ctl = ctl;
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
	    if (isPositive) {
	        if (ctl.progressDialog == null) {
	        	ctl.progressDialog = DialogHelper.createProgressDialog(ctl.context);
	        }
	        ctl.fileName = name;
	        new SlideInfoLoader(ctl).start();
	        dialog.dismiss();
	    }
	}
}
