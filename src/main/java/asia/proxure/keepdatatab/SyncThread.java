/*
 * Prepares the folders with arguments 0 and false off the UI thread, then posts reloginRunnable to
 * LoginView's handler.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * ディレクトリ準備スレッド
 *
 */
class SyncThread extends Thread {
	
	final LoginView loginView;
	
	SyncThread(LoginView loginView) {
		this.loginView = loginView;
	}
	
    @Override
    public void run() {
		
        // ディレクトリ作成
		FileUtils.prepareFolders(0, false, loginView.appBean);
		
		loginView.handler.post(loginView.reloginRunnable);
    }
}
