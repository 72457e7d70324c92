/*
 * Dialog button handler that calls pasteItemsWithDialog with no path list, true and code 8,
 * differing from the cancel and negative listeners only in that flag.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class ShareFolderRefreshConfirmListener implements DialogInterface.OnClickListener {
	
	final ShareFolderView folderView;
	
	ShareFolderRefreshConfirmListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		folderView.pasteItemsWithDialog(null, true, 8);
	}
}
