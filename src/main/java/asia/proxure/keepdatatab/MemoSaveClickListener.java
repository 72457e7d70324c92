/*
 * Starts saving the memo only when a file name is set; with an empty name the click does nothing.
 */
package asia.proxure.keepdatatab;

import android.app.ProgressDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

/**
 * 保存ボタン押下処理
 *
 */
class MemoSaveClickListener implements View.OnClickListener {
	
	final MemoView memoView;
	
	MemoSaveClickListener(MemoView memoView) {
		this.memoView = memoView;
	}
	
    @Override
    public void onClick(View view) {
        if (!"".equals(memoView.fileName)) {
    		// The progress dialog is indeterminate and cannot be cancelled.
    		memoView.progressDialog = ProgressDialog.show(memoView, null, memoView.getString(R.string.proc_save), true, false);
    		
    		// 結果コード初期化 
    		memoView.retryCount = 0;
    		// The text is copied here on the UI thread because MemoSaveThread writes originalText
    		// and never reads the editor.
    		memoView.originalText = memoView.messageEdit.getText().toString();
    		
    		// スレッド実行 
    		new MemoSaveThread(memoView).start();
        }
    }
}
