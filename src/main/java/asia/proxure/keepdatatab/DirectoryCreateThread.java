/*
 * Creates the app's working directories for LoginView off the UI thread, then posts retryRunnable
 * to its handler; any exception posts logoutRunnable instead. Account folder preparation runs only
 * when the clipboard store holds no items, and the binder directory is created only when receiving
 * is enabled.
 */
package asia.proxure.keepdatatab;

import java.io.File;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;

/**
 * ディレクトリ作成スレッド
 *
 */
class DirectoryCreateThread extends Thread {
	
	final LoginView loginView;
	
	DirectoryCreateThread(LoginView loginView) {
		this.loginView = loginView;
	}
	
    @Override
    public void run() {
		
		try {
			File dir1 = new File(loginView.appBean.getCacheFileDir());
			if (!dir1.exists()) {
				dir1.mkdirs();
			}
			
			// Passes the number of stored accounts and the cache setting to prepareFolders.
			if (ClipboardStore.getStoredItems().size() == 0){
				// アカウント数取得
				AccountLoader accounts = new AccountLoader(loginView);
				// データ格納ディレクトリ生成
				FileUtils.prepareFolders(accounts.loadAll().size(), loginView.settings.isUseCache(), loginView.appBean);
			}
			
			File dir2 = new File(loginView.appBean.getMemoDir());
			if (!dir2.exists()) {
				dir2.mkdirs();
			}
			
			File dir3 = new File(loginView.appBean.getBinderDir());
			if (!dir3.exists() && AppSettings.receiveEnabled) {
				dir3.mkdirs();
			}
			File dir4 = new File(loginView.appBean.getTrashDir());
			if (!dir4.exists()) {
				dir4.mkdirs();
			}
			
			File dir5 = new File(loginView.appBean.getOfflineDir());
			if (!dir5.exists()) {
				dir5.mkdirs();
			}
			
			File dir6 = new File(loginView.appBean.getImportDir());
			if (!dir6.exists()) {
				dir6.mkdirs();
			}
			
			// This is reached only after every directory step has run without throwing.
			loginView.handler.post(loginView.retryRunnable);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			loginView.handler.post(loginView.logoutRunnable);
		}
    }
}
