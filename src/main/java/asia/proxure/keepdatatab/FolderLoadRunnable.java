/*
 * Runs on the handler to finish a failed folder load. It closes any progress dialog, puts back the
 * previous items, adjusts the path stack and reports the code held in loadCount.
 */
package asia.proxure.keepdatatab;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;
import asia.proxure.keepdatatab.util.ResourceLookup;

class FolderLoadRunnable implements Runnable {
	final AlbumPictureFolderView outerView;

	/* package */ FolderLoadRunnable(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void run() {
		if (outerView.progressDialog != null) {
			outerView.progressDialog.dismiss();
			outerView.progressDialog = null;
		}
		outerView.loading = false;
		// pageItems holds the list that FolderLoadThread saved before replacing items.
		outerView.items = outerView.pageItems;
		// When isParentNav is set, the current path is pushed; otherwise the last pushed path, if
		// there is one, becomes current again.
		if (outerView.isParentNav) {
			outerView.pathStack.push(outerView.currentPath);
		} else if (!outerView.pathStack.isEmpty()) {
			outerView.currentPath = (String) outerView.pathStack.pop();
		}
		// Code 8 is cleared silently, 404 and 410 show a long toast, and any other code goes to
		// showError. loadCount ends at 0 in every case.
		if (outerView.loadCount == 8) {
			outerView.loadCount = 0;
		} else {
			if (outerView.loadCount == 404) {
				Toast.makeText(outerView, R.string.folder_not_found, Toast.LENGTH_LONG).show();
			} else if (outerView.loadCount == 410) {
				Toast.makeText(outerView, ResourceLookup.getShareFolderGoneId(), Toast.LENGTH_LONG).show();
			} else {
				final DialogHelper dialog = new DialogHelper(outerView.getApplicationContext());
				dialog.showError(outerView.loadCount);
			}
			outerView.loadCount = 0;
		}
	}
}
