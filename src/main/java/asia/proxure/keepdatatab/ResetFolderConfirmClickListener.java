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
		// Maps the saved tab tag to its function. An unknown or empty tag falls back to 3 (favorite).
		if ("audio".equals(ShareFolderView.savedTabTag)) {
			config.setMode(2);
		} else if ("memo".equals(ShareFolderView.savedTabTag)) {
			config.setMode(1);
		} else if ("album".equals(ShareFolderView.savedTabTag)) {
			config.setMode(0);
		} else {
			config.setMode(3);
		}
		// The function is reset to its default folder: enabled, with an empty root path.
		config.setEnabled(1);
		config.setRootPath("");
		new AccountLoader(resultRunnable.folderView).saveFolderConfig(config);
		// The handler may not be set, so the message is sent only when it exists.
		if (HandlerHolder.getHandler() != null) {
			HandlerHolder.getHandler().sendEmptyMessage(4);
		}
		TabMain.rightTabHost.setCurrentTabByTag(ShareFolderView.savedTabTag);
	}
}
