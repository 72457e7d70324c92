/*
 * Dialog button handler that calls doPaste on the folder view, whichever button index was pressed.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class PasteConfirmListener implements DialogInterface.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ PasteConfirmListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outerView.doPaste();
	}
}
