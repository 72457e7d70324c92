/*
 * Click handler whose only action is to call pasteClicked on the share folder view, whichever view
 * was clicked.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ShareFolderReloadClickListener implements View.OnClickListener { 

	final ShareFolderView folderView;
	
	ShareFolderReloadClickListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onClick(View v) {
		folderView.pasteClicked();
	}
}
