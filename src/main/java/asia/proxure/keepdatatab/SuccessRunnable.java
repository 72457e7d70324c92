/*
 * Runs on the handler's thread after SlideInfoLoader: it closes the progress dialog, then either
 * asks to confirm overwriting an existing list that has slides, or passes the response, named
 * after ctl.fileName, to the listener.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.ResourceLookup;

class SuccessRunnable implements Runnable {

	final FavoriteController ctl;

	SuccessRunnable(FavoriteController ctl) {
		this.ctl = ctl;
	}

	@Override
	public void run() {
    	if (ctl.progressDialog != null) {
        	ctl.progressDialog.dismiss();
        	ctl.progressDialog = null;
        }
    	// The listener call is deferred here; ConfirmClickListener2 makes it in mode 25 if the
    	// user presses OK.
    	if (ctl.response.getSlides().size() > 0) {
    		String message = ResourceLookup.getCopyFilesExistedText(ctl.context, ctl.fileName);
    		ctl.showErrorDialog(message, true);
    		return;
    	}

   		if (ctl.listener != null) {
   			ctl.response.setName(ctl.fileName);
   			ctl.listener.onResult(ctl.response);
   		}
	}

}
