/*
 * Click handler whose only action is to call showPageDialog on the share folder view.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ShareFolderRefreshClickListener implements View.OnClickListener {
	
	final ShareFolderView folderView;
	
	ShareFolderRefreshClickListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onClick(View v) {
		folderView.showPageDialog();
	}
}
