/*
 * A click on this button calls MemoView.onBackMode with 0; the clicked view is not used.
 */
package asia.proxure.keepdatatab;

import android.view.View;

/**
 * ボタン押下処理
 *
 */
class MemoRefreshClickListener implements View.OnClickListener {
	
	final MemoView memoView;
	
	MemoRefreshClickListener(MemoView memoView) {
		this.memoView = memoView;
	}
	
    @Override
    public void onClick(View view) {
    	memoView.onBackMode(0);
    }
}
