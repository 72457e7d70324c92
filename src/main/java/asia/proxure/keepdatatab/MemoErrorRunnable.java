/*
 * Reports a memo file error on MemoView: dismisses and clears any progress dialog, then shows a
 * short toast chosen by retryCount, where every code other than 14 gets the general file access
 * message.
 */
package asia.proxure.keepdatatab;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class MemoErrorRunnable implements Runnable {
	
	final MemoView memoView;
	
	MemoErrorRunnable(MemoView memoView) {
		this.memoView = memoView;
	}
	
	@Override
	public void run() {
		if (memoView.progressDialog != null) {
			memoView.progressDialog.dismiss();
			memoView.progressDialog = null;
		}
		// 14: SDカードエラー
		if (memoView.retryCount == 14) {
			Toast.makeText(memoView, R.string.no_sdcard_msg, Toast.LENGTH_SHORT)
				.show();
		} else {
			Toast.makeText(memoView, R.string.file_access_error, Toast.LENGTH_SHORT)
				.show();
		}
	}
}
