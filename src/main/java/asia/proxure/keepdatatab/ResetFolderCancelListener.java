/*
 * Cancel handler for the reset-folder dialog that switches rightTabHost to the saved tab tag
 * without changing any folder setting.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class ResetFolderCancelListener implements DialogInterface.OnCancelListener {
	
	final FolderResultRunnable resultRunnable;
	
	ResetFolderCancelListener(FolderResultRunnable folderResultRunnable) {
		resultRunnable = folderResultRunnable;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		TabMain.rightTabHost.setCurrentTabByTag(ShareFolderView.savedTabTag);
	}
}
