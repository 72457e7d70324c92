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
		// The list and grid buttons store the new view mode before they send it; the handler slot
		// is shared, so other codes (4 after an upload folder is set) only refresh in that mode.
		folderView.viewMode = HandlerHolder.getViewMode();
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
