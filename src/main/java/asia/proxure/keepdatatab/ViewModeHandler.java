/*
 * Takes the list mode from the message's what code. Mode 0 shows the list view and hides the grid,
 * any other value shows the grid instead, and the adapter is updated in both cases.
 */
package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ViewModeHandler extends Handler {
	final AlbumPictureFolderView outerView;

	/* package */ ViewModeHandler(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void handleMessage(Message msg) {
		outerView.listMode = msg.what;
		if (outerView.listMode == 0) {
			outerView.gridView.setVisibility(View.GONE);
			outerView.listView.setVisibility(View.VISIBLE);
		} else {
			outerView.gridView.setVisibility(View.VISIBLE);
			outerView.listView.setVisibility(View.GONE);
		}
		outerView.updateAdapter();
	}
}
