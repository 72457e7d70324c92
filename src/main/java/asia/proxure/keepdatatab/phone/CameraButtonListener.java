package asia.proxure.keepdatatab.phone;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Takes a picture with the camera app; the picture comes back as request 2.
 */
class CameraButtonListener implements View.OnClickListener {
	final PbImageActivity activity;

	CameraButtonListener(PbImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
		} catch (ActivityNotFoundException e) {
			// no camera app: the photo stays as it is
		}
	}
}
