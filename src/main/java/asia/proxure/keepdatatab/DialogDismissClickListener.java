/*
 * Click handler that dismisses the folder view's page dialog and does nothing else.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ DialogDismissClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(View v) {
		outerView.pageDialog.dismiss();
	}
}
