/*
 * Starts still-photo capture on click, but only when external storage is mounted and the album
 * function flag is not set. CameraPathProvider prepares the capture and builds the intent, which
 * the parent activity launches with request code 1.
 */
package asia.proxure.keepdatatab;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import jp.co.nsw.appnowtab.R;
import asia.proxure.keepdatatab.util.FileUtils;

class ImageCaptureClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ ImageCaptureClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(View v) {
		if (!FileUtils.isSdCardMounted()) {
			Toast.makeText(outerView, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
		} else if (DialogHelper.isTrueFlag(outerView.settings.getFuncAlbum())) {
			DialogHelper.showFunctionLimitDialog(outerView);
		} else {
			final String mediaType = MediaStore.ACTION_IMAGE_CAPTURE;
			try {
				new CameraPathProvider().prepare(outerView);
				Intent intent = CameraPathProvider.createCaptureIntent(mediaType);
				// suspended is set before the launch, so it is already true when the camera
				// activity starts.
				RunningActivities.suspended = true;
				outerView.getParent().startActivityForResult(intent, 1);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
