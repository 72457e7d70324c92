package asia.proxure.keepdatatab.phone;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Takes the camera's picture (the "data" extra of its result) as the new photo, then shows it
 * through rotateTask. A cancelled capture keeps the photo.
 */
class CameraResultThread extends Thread {
	final PbImageActivity activity;

	CameraResultThread(PbImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.pendingResultCode == Activity.RESULT_OK && activity.pendingIntent != null
				&& activity.pendingIntent.getExtras() != null) {
			Object picture = activity.pendingIntent.getExtras().get("data");
			if (picture instanceof Bitmap) {
				activity.bitmap = (Bitmap) picture;
				activity.scale = 0;
				activity.imageChanged = true;
			}
		}
		activity.pendingIntent = null;
		activity.handler.post(activity.rotateTask);
	}
}
