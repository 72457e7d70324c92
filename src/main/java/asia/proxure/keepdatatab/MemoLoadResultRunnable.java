/*
 * Applies the result of a memo load or save on MemoView; sendEnabled tells which one ran, since
 * MemoLoadThread sets it true and MemoSaveThread sets it false.
 */
package asia.proxure.keepdatatab;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class MemoLoadResultRunnable implements Runnable {
	
	final MemoView memoView;
	
	MemoLoadResultRunnable(MemoView memoView) {
		this.memoView = memoView;
	}
	
	@Override
	public void run() {
		if (memoView.progressDialog != null) {
			memoView.progressDialog.dismiss();
			memoView.progressDialog = null;
		}
		
		if (memoView.sendEnabled) {
			// Text longer than 100000 characters, e.g. 100001, is not shown, and the screen closes
			// instead.
			if(memoView.originalText.length() > 100000){
				Toast.makeText(memoView, R.string.fileOverSize, Toast.LENGTH_LONG).show();
				//ダイアログ表示せずに終了
				RunningActivities.finishActivity(memoView.tag, memoView);
			} else {
				memoView.messageEdit.setText(memoView.originalText);
			}
		} else {
			memoView.saveButton.setEnabled(false);
			if (memoView.openMode == 0) {
				//新規ファイル選択でロードした場合はダイアログを終了する
				RunningActivities.finishActivity(memoView.tag, memoView);
			}
		}
	}
}
