/*
 * Writes the memo text into the upload directory off the UI thread, registers the file through
 * AccountLoader, and posts openRunnable; a nonzero write code or any exception posts loadRunnable
 * instead.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.util.FileSizeUtil;

/**
 * ファイル保存スレッド
 * 
 *
 */
class MemoSaveThread extends Thread {
	
	final MemoView memoView;
	
	MemoSaveThread(MemoView memoView) {
		this.memoView = memoView;
	}
	
    @Override
    public void run() {
    	// False marks this run as a save for code that reads sendEnabled, such as
    	// MemoLoadResultRunnable.
    	memoView.sendEnabled = false;
    	
    	try {
    		// パス取得 
    		memoView.localPath = memoView.appBean.getUploadDir() + "/" + memoView.fileName;
    		
    		// ファイル作成 
    		String fetchedText = memoView.originalText;
    		// The returned code is kept in retryCount, which MemoErrorRunnable checks.
    		memoView.retryCount = FileSizeUtil.writeFile(
    				memoView.appBean.getUploadDir(), 
    				memoView.fileName, 
    				fetchedText
    		);
    		
    		// A nonzero code from saveTextFile skips registration and close entirely.
    		if (memoView.retryCount != 0) {
    			// ファイル作成エラー時 
    			memoView.handler.post(memoView.loadRunnable);
    			
    		} else {
    			AccountLoader accounts = new AccountLoader(memoView);
    			
    			// For a new file, the remote name is the folder path from getFolderPath(1)
    			// followed by the file name.
    			if (memoView.openMode == 0) {
    				// 新規保存時
    				String saveName = accounts.getFolderPath(1) + memoView.fileName;
    				
    				accounts.registerFile(
    						memoView.localPath, 
    						saveName, 
    						"memo", 
    						"0", 
    						"2", 
    						false
                    );
    			} else {
    				// 更新の場合
    				String saveName = AccountLoader.buildRemotePath(
    						memoView.folderId, 
    						memoView.fileName, 
    						memoView.parentFolder
                    );
    				
    				// An existing file keeps its stored timestamp and permission, and its path is
    				// built from folderId, fileName and parentFolder.
    				accounts.registerFile(
    						memoView.localPath, 
    						saveName, 
    						"memo", 
    						memoView.timestamp, 
    						"0", 
    						memoView.permission
                    );
    			}

    			// close runs once after either branch and before the screen is updated.
    			accounts.close();
    			
    			// 画面反映
    			memoView.handler.post(memoView.openRunnable);
    		}
            
        } catch (Exception e) {
            memoView.handler.post(memoView.loadRunnable);
        }
    }
}
