/*
 * Handles the OK button of showErrorDialog: it switches the controller to overwrite mode "0", then
 * either re-saves the favorites that returned 409 (mode 15) or hands the pending slide-list
 * response to the listener (mode 25).
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {

	final FavoriteController ctl;

	ConfirmClickListener2(FavoriteController ctl) {
		this.ctl = ctl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	ctl.overwrite = "0";
    	if (ctl.mode == 15) {
    		// Clearing favorites first leaves failedItems intact, because each FavoriteSaver run
    		// allocates a new failedItems list.
    		ctl.favorites.clear();
    		ctl.saveFavorites(ctl.failedItems);

    	} else if (ctl.mode == 25 && ctl.listener != null) {
   			ctl.response.setName(ctl.fileName);
   			ctl.listener.onResult(ctl.response);
    	}
	}

}
