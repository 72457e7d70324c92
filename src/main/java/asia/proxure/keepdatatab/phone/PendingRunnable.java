/*
 * On the UI thread, decodes the caller photo file that PhotoLoadThread wrote, sized to phoneImage
 * when its size is known, and then deletes the file.
 */
package asia.proxure.keepdatatab.phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shows the photo PhotoLoadThread wrote, scaled to the image view, then removes the file.
 */
class PendingRunnable implements Runnable {
	final PbIncomingActivity activity;

	PendingRunnable(PbIncomingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String path = activity.getFilesDir().getPath() + "/" + PhotoLoadThread.FILE_NAME;
		Bitmap bitmap;
		// Before layout the view measures 0 by 0, so scaling is skipped and the file is decoded at
		// full size.
		if (activity.phoneImage.getWidth() > 0 && activity.phoneImage.getHeight() > 0) {
			bitmap = PbImageActivity.decodeScaledBitmap(path, activity.phoneImage.getWidth(), activity.phoneImage.getHeight());
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap != null) {
			activity.phoneImage.setImageBitmap(bitmap);
		}
		// Deleted whether or not decoding worked.
		activity.deleteFile(PhotoLoadThread.FILE_NAME);
	}
}
