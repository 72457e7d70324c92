/*
 * Click handler that advances the folder view's pager one page and then redraws the view through
 * reloadAll.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class AlbumDialogNextPageClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ AlbumDialogNextPageClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(View v) {
		outerView.pager.nextPage();
		outerView.reloadAll();
	}
}
