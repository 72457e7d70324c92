package asia.proxure.keepdatatab;

import android.view.View;

class ShareFolderSelectionListener implements EventCallback {
	
	final ShareFolderView folderView;
	
	ShareFolderSelectionListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onChanged(int resultCode) {
		// Hides the paste button once the stored list is empty, then always reloads.
		if (KeepDataManager.getStoredItems().size() == 0) {
			folderView.pasteButton.setVisibility(View.GONE);
		}
		folderView.loadFolder(false);
	}
}
