package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.FolderConfig;

class ResetFolderConfirmClickListener implements DialogInterface.OnClickListener {

	final FolderResultRunnable resultRunnable;
	
	ResetFolderConfirmClickListener(FolderResultRunnable folderResultRunnable) {
		resultRunnable = folderResultRunnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		FolderConfig config = new FolderConfig();
		// Maps the saved tab tag to a tab index. An unknown or empty tag falls back to index 3.
		if ("audio".equals(ShareFolderView.savedTabTag)) {
			config.setTabIndex(2);
		} else if ("memo".equals(ShareFolderView.savedTabTag)) {
			config.setTabIndex(1);
		} else if ("album".equals(ShareFolderView.savedTabTag)) {
			config.setTabIndex(0);
		} else {
			config.setTabIndex(3);
		}
		// The saved config is reset to page 1 at the root path.
		config.setPageNo(1);
		config.setFolderPath("");
		new AccountLoader(resultRunnable.folderView).saveFolderConfig(config);
		// The handler may not be set, so the message is sent only when it exists.
		if (HandlerHolder.getHandler() != null) {
			HandlerHolder.getHandler().sendEmptyMessage(4);
		}
		TabMain.rightTabHost.setCurrentTabByTag(ShareFolderView.savedTabTag);
	}
}
