package asia.proxure.keepdatatab;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

/**
 * A capture or import started from the album tab came back (requests 1 to 3). Runs off the UI
 * thread while the "saving" dialog shows, then posts TabMain.loadTask.
 * <ul>
 * <li>1, photo: the camera wrote the shot where CameraPathProvider said; nothing is done here, the
 * album page that loadTask opens shows it for comment and saving, and saving queues it.</li>
 * <li>2, import, and 3, video: the file the result names is queued for upload into the album's
 * function folder (AccountLoader.getFolderPath(0)), copied into the upload folder first unless it
 * is a local file already.</li>
 * </ul>
 * A cancelled result does nothing. A failure leaves its message in resultMessage.
 */
class ResultThread extends Thread {

	final TabMain tabMain;

	ResultThread(TabMain tabMain) {
		this.tabMain = tabMain;
	}

	@Override
	public void run() {
		try {
			if (tabMain.resultCode == Activity.RESULT_OK && tabMain.requestCode != 1) {
				queueFile(tabMain.resultData.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
			tabMain.resultMessage = tabMain.getString(R.string.file_access_error);
		}
		tabMain.handler.post(tabMain.loadTask);
	}

	private void queueFile(Uri uri) throws IOException {
		String localPath;
		String name;
		if ("file".equals(uri.getScheme())) {
			localPath = uri.getPath();
			name = new File(localPath).getName();
		} else {
			name = getDisplayName(uri);
			localPath = tabMain.appBean.getUploadDir() + "/" + name;
			copy(uri, localPath);
		}
		AccountLoader queue = new AccountLoader(tabMain);
		queue.registerFile(localPath, queue.getFolderPath(0) + name,
				tabMain.requestCode == 3 ? "video" : "picture", "0", "2", false);
	}

	/**
	 * The name the content provider gives, or else a new one from the time and the last path
	 * segment.
	 */
	private String getDisplayName(Uri uri) {
		String name = null;
		Cursor cursor = tabMain.getContentResolver().query(uri,
				new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		if (name != null) {
			name = new File(name).getName();
		}
		if (name == null || "".equals(name) || ".".equals(name) || "..".equals(name)) {
			name = FileUtils.createFileName("IMP", "_" + uri.getLastPathSegment());
		}
		return name;
	}

	private void copy(Uri uri, String localPath) throws IOException {
		InputStream in = tabMain.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException(uri.toString());
		}
		FileUtils.copyToFile(in, localPath);
	}
}
