/*
 * Click handler that moves the folder view's pager back one page and then redraws the view through
 * reloadAll.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class AlbumDialogPrevPageClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ AlbumDialogPrevPageClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(View v) {
		outerView.pager.previousPage();
		outerView.reloadAll();
	}
}
