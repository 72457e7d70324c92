package asia.proxure.keepdatatab;

import android.os.Handler;
import android.os.Message;

/**
 * The send tab's handler, registered with CloudService: 0 means the queue changed and is read
 * again; -1 means the file being sent made progress, which only redraws the rows.
 */
class UploadingHandler extends Handler {

	final UploadingFileList fileList;

	UploadingHandler(UploadingFileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			fileList.loadFiles();
		} else if (msg.what == -1 && fileList.adapter != null) {
			fileList.adapter.notifyDataSetChanged();
		}
	}
}
