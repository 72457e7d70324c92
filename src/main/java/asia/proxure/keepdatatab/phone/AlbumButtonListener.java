package asia.proxure.keepdatatab.phone;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdatatab.SelectFolderView;

/**
 * Picks a picture on the device (SelectFolderView in MODE 2); the path comes back as request 1.
 */
class AlbumButtonListener implements View.OnClickListener {
	final PbImageActivity activity;

	AlbumButtonListener(PbImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SelectFolderView.class);
		intent.putExtra("MODE", 2);
		activity.startActivityForResult(intent, 1);
	}
}
