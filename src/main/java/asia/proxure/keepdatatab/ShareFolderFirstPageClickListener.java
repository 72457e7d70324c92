/*
 * Click handler that resets pageState to the first page and then calls startRefresh, the same
 * steps FirstActionClickListener takes.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ShareFolderFirstPageClickListener implements View.OnClickListener {
	
	final ShareFolderView folderView;
	
	ShareFolderFirstPageClickListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onClick(View v) {
		folderView.pageState.firstPage();
		folderView.startRefresh();
	}
}
