/*
 * Runs on the handler's thread after a successful favorite, folder or slide-list save. It resets
 * overwrite to "1", closes the progress dialog and reports the response to the listener, then asks
 * for confirmation if duplicate names were recorded.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.ResourceLookup;

class DuplicateRunnable implements Runnable {

	final FavoriteController ctl;

	DuplicateRunnable(FavoriteController ctl) {
		this.ctl = ctl;
	}

	@Override
	public void run() {
		ctl.overwrite = "1";
    	if (ctl.progressDialog != null) {
        	ctl.progressDialog.dismiss();
        	ctl.progressDialog = null;
        }
   		if (ctl.listener != null) {
   			ctl.listener.onResult(ctl.response);
   		}
   		// Only FavoriteSaver fills duplicates; its "Exsit" entry holds every clashing name
   		// concatenated, so one dialog lists them all.
   		if (ctl.duplicates != null) {
   			if (ctl.duplicates.size() == 0) {
   				return;
   			}
			String message = ResourceLookup.getCopyFilesExistedText(ctl.context, ctl.duplicates.get("Exsit").toString());
			ctl.showErrorDialog(message, true);
   		}
	}

}
