/*
 * Dialog button handler that calls pasteItemsWithDialog with no path list, false and code 8, the
 * same call the negative listener makes.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class ShareFolderRefreshCancelListener implements DialogInterface.OnClickListener {
	
	final ShareFolderView folderView;
	
	ShareFolderRefreshCancelListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		folderView.pasteItemsWithDialog(null, false, 8);
	}
}
