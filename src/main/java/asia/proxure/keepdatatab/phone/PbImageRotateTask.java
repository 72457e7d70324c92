package asia.proxure.keepdatatab.phone;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Shows the image turned by the activity's rotation (its scale field, in degrees) and closes the
 * progress dialog, after a rotation or a new camera picture.
 */
class PbImageRotateTask implements Runnable {
	final PbImageActivity activity;

	PbImageRotateTask(PbImageActivity activity) {
		this.activity = activity;
	}

	static Bitmap rotate(Bitmap bitmap, float degrees) {
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	@Override
	public void run() {
		if (activity.bitmap != null) {
			activity.imageView.setImageBitmap(rotate(activity.bitmap, activity.scale));
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
