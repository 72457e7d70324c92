/*
 * Click handler that advances pageState one page and then redraws the folder view through
 * startRefresh.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class ShareFolderNextPageClickListener implements View.OnClickListener {
	
	final ShareFolderView folderView;
	
	ShareFolderNextPageClickListener(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void onClick(View v) {
		folderView.pageState.nextPage();
		folderView.startRefresh();
	}
}
