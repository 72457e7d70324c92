/*
 * Any popup menu choice, whatever its index or key, calls MemoView.onBackMode with 999.
 */
package asia.proxure.keepdatatab;

/**
 * メニュー選択処理
 *
 */
class MemoMenuItemListener implements PopupItemCallback {
	
	final MemoView memoView;
	
	MemoMenuItemListener(MemoView memoView) {
		this.memoView = memoView;
	}
	
    @Override
    public void onItemSelected(int index, long key) {
        memoView.onBackMode(999);
    }
}
