/*
 * Click handler that moves the folder view's pager to its last page and then redraws the view
 * through reloadAll.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class AlbumDialogLastPageClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ AlbumDialogLastPageClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(View v) {
		outerView.pager.lastPage();
		outerView.reloadAll();
	}
}
