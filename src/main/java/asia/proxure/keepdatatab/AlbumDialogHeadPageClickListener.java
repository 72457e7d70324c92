/*
 * Click handler that moves the folder view's pager to its first page and then redraws the view
 * through reloadAll.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class AlbumDialogHeadPageClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ AlbumDialogHeadPageClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(View v) {
		outerView.pager.firstPage();
		outerView.reloadAll();
	}
}
