/*
 * Passes a menu button click on to MemoView.showMenu, along with the clicked view.
 */
package asia.proxure.keepdatatab;

import android.view.View;

/**
 * メニューボタン処理
 *
 */
class MemoClickForwarder implements ClickCallback {
	
	final MemoView memoView;
	
	MemoClickForwarder(MemoView memoView) {
		this.memoView = memoView;
	}
	
    @Override
    public void onClick(View view) {
        memoView.showMenu(view);
    }
}
