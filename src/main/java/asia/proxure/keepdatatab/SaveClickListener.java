/*
 * OK handler of a title-and-memo dialog in AlbumPageView. It trims both fields and stores their
 * combined comment on the activity. Unless the picture came from the camera, it then shows a
 * progress dialog the user cannot cancel, unless one is already open, and starts PictureSaveTask.
 * In the camera case only the comment is stored.
 */
package asia.proxure.keepdatatab;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import jp.co.nsw.appnowtab.R;

class SaveClickListener implements DialogInterface.OnClickListener {

	final AlbumPageView activity;

	private final EditText titleInput;

	private final EditText memoInput;

	SaveClickListener(AlbumPageView albumPageView, EditText titleInput, EditText memoInput) {
		this.activity = albumPageView;

		this.titleInput = titleInput;
		this.memoInput = memoInput;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		String title = this.titleInput.getText().toString().trim();
		String memo = this.memoInput.getText().toString().trim();

		this.activity.comment = this.activity.commentHelper.buildComment(title, memo);

		if (!this.activity.fromCamera) {
			if (this.activity.progressDialog == null) {
				this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity
						.getString(R.string.proc_save), true, false);
			}

			PictureSaveTask task = new PictureSaveTask(this.activity);
			task.start();
		}
	}
}
