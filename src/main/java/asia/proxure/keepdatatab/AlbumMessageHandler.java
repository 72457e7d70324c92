/*
 * Routes messages posted to the folder view by their what code. Negative codes reload the list,
 * navigate back or add menu items, and codes 2 and 3 create a folder or open the sort dialog.
 */
package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class AlbumMessageHandler extends Handler {
	final AlbumPictureFolderView outerView;

	/* package */ AlbumMessageHandler(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void handleMessage(Message msg) {
		// With what -1, only arg1 1 reloads the list, and any other arg1 goes back.
		if (msg.what == -1) {
			if (msg.arg1 == 1) {
				outerView.reloadList(false);
			} else {
				outerView.goBack();				
			}
		} else if (msg.what == -2) {
			outerView.addMenuItems((List) msg.obj);
		} else {
			switch (msg.what) {
			case 2:
				outerView.createFolder();
				break;
			case 3:
				outerView.showSortDialog();
				break;
			default:
				break;
			}
		}
	}
}
