/*
 * Starts saving a memo. It builds the file name, shows a non-cancelable progress dialog, copies
 * the editor text into cachedBody and runs MemoUploadThread.
 */
package asia.proxure.keepdatatab.memo;

import android.app.ProgressDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class SaveClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	SaveClickListener(BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {
    	activity.fileName = activity.buildMemoText();
        activity.progressDialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.proc_save), true, false);
        // The text is copied before the thread starts, so the upload works on a fixed snapshot.
        activity.cachedBody = activity.memoEditText.getText().toString();
		new MemoUploadThread(activity).start();
	}
}
