/*
 * Off the UI thread, writes the rotated photo as a PNG to the app's private pbImage.png, then
 * posts saveTask.
 */
package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

/**
 * Writes the edited photo, turned by the chosen rotation, to pbImage.png, then posts saveTask.
 */
class PbImageSaveThread extends Thread {
	final PbImageActivity activity;

	PbImageSaveThread(PbImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Bitmap image = PbImageRotateTask.rotate(activity.bitmap, activity.scale);
			FileOutputStream out = activity.openFileOutput("pbImage.png", Context.MODE_PRIVATE);
			try {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted even when the write fails, so the progress dialog still closes and the screen
		// still finishes; the exception is only printed.
		activity.handler.post(activity.saveTask);
	}
}
