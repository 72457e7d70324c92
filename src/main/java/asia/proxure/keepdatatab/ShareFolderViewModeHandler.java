package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShareFolderViewModeHandler extends Handler {
	
	final ShareFolderView folderView;
	
	ShareFolderViewModeHandler(ShareFolderView shareFolderView) {
		folderView = shareFolderView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The message code is the new view mode. It is stored before the views are swapped and
		// refreshed.
		folderView.viewMode = msg.what;
		// mode 0 shows the list, any other mode the grid
		if (folderView.viewMode == 0) {
			folderView.albumGridView.setVisibility(View.GONE);
			folderView.fileListView.setVisibility(View.VISIBLE);
		} else {
			folderView.albumGridView.setVisibility(View.VISIBLE);
			folderView.fileListView.setVisibility(View.GONE);
		}
		folderView.refreshListView();
	}
}
