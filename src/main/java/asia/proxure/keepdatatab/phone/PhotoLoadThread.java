package asia.proxure.keepdatatab.phone;

import android.util.Base64;

import java.io.FileOutputStream;

/**
 * Writes the photo of the called or calling entry (Base64 PNG, as the phone book stores it) to the
 * file PendingRunnable shows, off the UI thread.
 */
class PhotoLoadThread extends Thread {
	static final String FILE_NAME = "pbCaller.png";

	final PbIncomingActivity activity;

	PhotoLoadThread(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			byte[] data = Base64.decode(activity.pbData.getPhotoId(), Base64.DEFAULT);
			FileOutputStream out = activity.openFileOutput(FILE_NAME, 0);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// an unreadable photo leaves the default image
			return;
		}
		activity.uiHandler.post(activity.pendingRunnable);
	}
}
