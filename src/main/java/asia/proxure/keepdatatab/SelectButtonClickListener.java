/*
 * Reloads the folder list when the given button is selected. Away from the root, where currentPath
 * is non-empty, a network connection is required first; without one, a network error is shown
 * instead.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.ImageButton;

class SelectButtonClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;
	private final ImageButton button;

	/* package */ SelectButtonClickListener(AlbumPictureFolderView v, ImageButton b) {
		outerView    = v;
		button       = b;
	}

	@Override
	public void onClick(View v) {
		if (button.isSelected()) {
			if (!"".equals(outerView.currentPath) && !DialogHelper.isNetworkConnected(outerView)) {
				DialogHelper.showNetworkError(outerView);
			} else {
				outerView.reloadList(false);
			}
		}
	}
}
