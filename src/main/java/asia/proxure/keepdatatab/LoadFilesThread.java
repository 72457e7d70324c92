package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.history.AccountLoader;

/**
 * Reads the upload queue (AccountLoader rows, oldest first) off the UI thread, then posts the send
 * tab's runnable to show it.
 */
class LoadFilesThread extends Thread {

	final UploadingFileList fileList;

	LoadFilesThread(UploadingFileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public void run() {
		fileList.fileList = new AccountLoader(fileList).loadAll();
		fileList.handler.post(fileList.runnable);
	}
}
