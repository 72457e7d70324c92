/*
 * Dialog callback that reacts only to a name being entered. It starts MemoView with that name and
 * open mode 0, then dismisses the dialog passed in at construction. Item checks and dialog button
 * actions are ignored.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

class MemoOpenListener implements DialogCallbacks {
	final AlbumPictureFolderView albumView;
	private final AlertDialog dialog;

	MemoOpenListener(AlbumPictureFolderView albumView, AlertDialog dialog) {
		this.albumView = albumView;
		this.dialog = dialog;
	}

	@Override
	public void onItemChecked(int index, boolean isChecked) {
	}

	@Override
	public void onDialogAction(AlertDialog dialog, int id) {
	}

	@Override
	public void onNameEntered(String value, boolean isNew, TextView targetView) {
		Intent intent = new Intent(albumView, MemoView.class);
		intent.putExtra("OPEN_MODE", 0);
		intent.putExtra("FILE_NAME", value);
		albumView.startActivity(intent);
		dialog.dismiss();
	}
}
