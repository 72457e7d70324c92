/*
 * Click handler that reloads the folder only while its image button is selected; clicks on an
 * unselected button do nothing.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.ImageButton;

class ShareFolderLinkButtonClickListener implements View.OnClickListener {
	
	final ShareFolderView folderView;
	private final ImageButton button;
	
	ShareFolderLinkButtonClickListener(ShareFolderView shareFolderView, ImageButton imageButton) {
		folderView = shareFolderView;
		button = imageButton;
	}
	
	@Override
	public void onClick(View v) {
		if (button.isSelected()) {
			// At the root (empty path) it reloads even without network; any other folder needs a
			// connection, or a network error is shown.
			if (!"".equals(folderView.currentFolder.getPath()) && !DialogHelper.isNetworkConnected(folderView)) {
				DialogHelper.showNetworkError(folderView);
			} else {
				folderView.loadFolder(false);
			}
		}
	}
}
