/*
 * Reads the memo file at localPath into originalText off the UI thread, then posts openRunnable to
 * MemoView's handler, or posts loadRunnable if reading throws.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileSizeUtil;

/**
 * ファイル読込スレッド
 *
 */
class MemoLoadThread extends Thread {
	
	final MemoView memoView;
	
	MemoLoadThread(MemoView memoView) {
		this.memoView = memoView;
	}
	
    @Override
    public void run() {
    	// Set before reading so that code checking sendEnabled, such as MemoLoadResultRunnable,
    	// sees a load.
    	memoView.sendEnabled = true;
        
    	try {
            // ファイル読込 
    		memoView.originalText = FileSizeUtil.readFile(memoView.localPath);
    		
    		// 画面反映
    		memoView.handler.post(memoView.openRunnable);
            
        } catch (Exception e) {
            memoView.handler.post(memoView.loadRunnable);
        }
    }
}
