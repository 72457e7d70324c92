/*
 * Runs on the handler's thread after a failed worker call: it closes the progress dialog and shows
 * a toast chosen by the response status, passing any other status and the current mode to
 * DialogHelper.showErrorToast.
 */
package asia.proxure.keepdatatab;

import android.widget.Toast;

import asia.proxure.keepdatatab.util.ResourceLookup;

class ErrorRunnable implements Runnable {

	final FavoriteController ctl;

	ErrorRunnable(FavoriteController ctl) {
		this.ctl = ctl;
	}

	public void run() {
    	if (ctl.progressDialog != null) {
        	ctl.progressDialog.dismiss();
        	ctl.progressDialog = null;
        }
    	switch (ctl.response.getStatus()) {
    	case 507:
    		Toast.makeText(ctl.context, ResourceLookup.getStorageOversizeText(ctl.context), Toast.LENGTH_LONG).show();
    		break;

    	case 4092:
    		Toast.makeText(ctl.context, ResourceLookup.getCopyingConflictText(ctl.context, false, ctl.mode), Toast.LENGTH_LONG).show();
   	        break;

    	case 4093:
    		Toast.makeText(ctl.context, ResourceLookup.getCopyingWaitText(ctl.context, false), Toast.LENGTH_LONG).show();
   	        break;

    	case 404:
    		Toast.makeText(ctl.context, ResourceLookup.getFileNotFoundText(ctl.context, false), Toast.LENGTH_LONG).show();
   	        break;

    	// FavoriteSaver handles 409 as a duplicate and never posts here with it, so this case
    	// comes from FolderCreator or SlideListSaver; the text is picked by the controller's type.
    	case 409:
    		Toast.makeText(ctl.context, ResourceLookup.getBinderErrorId(ctl.type), Toast.LENGTH_LONG).show();
   	        break;

    	default:
    		new DialogHelper(ctl.context).showErrorToast(ctl.response.getStatus(), ctl.mode); // 共通のエラー表示処理
    		break;
    	}
	}

}
