/*
 * Result callback that ignores the result code, hides the paste button once the clipboard store
 * holds no items, and then reloads the folder.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ShareFolderSelectionListener implements ResultCallback {
	
	final ShareFolderView folderView;
	
	ShareFolderSelectionListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onResult(int resultCode) {
		if (ClipboardStore.getStoredItems().size() == 0) {
			folderView.pasteButton.setVisibility(View.GONE);
		}
		folderView.loadFolder(false);
	}
}
