/*
 * Dialog button handler that calls pasteItemsWithDialog with no path list, false and code 8,
 * matching ShareFolderRefreshCancelListener exactly.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class ShareFolderRefreshNegativeListener implements DialogInterface.OnClickListener {
	
	final ShareFolderView folderView;
	
	ShareFolderRefreshNegativeListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		folderView.pasteItemsWithDialog(null, false, 8);
	}
}
