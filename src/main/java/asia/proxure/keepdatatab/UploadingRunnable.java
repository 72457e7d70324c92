package asia.proxure.keepdatatab;

import jp.co.nsw.appnowtab.R;

/**
 * Posted by LoadFilesThread: shows the queue just read with its count, and closes the progress
 * dialog.
 */
class UploadingRunnable implements Runnable {

	final UploadingFileList fileList;

	UploadingRunnable(UploadingFileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public void run() {
		fileList.showFiles(fileList.fileList);
		fileList.fileCountView.setText(fileList.getString(R.string.upload_count, fileList.fileList.size()));
		if (fileList.progressDialog != null) {
			fileList.progressDialog.dismiss();
			fileList.progressDialog = null;
		}
	}
}
