/*
 * Swaps the contact's photo for the bundled default card image and shows it at once.
 */
package asia.proxure.keepdatatab.phone;

import android.graphics.BitmapFactory;
import android.view.View;

import jp.co.nsw.appnowtab.R;

/**
 * Removes the photo: the card shows the default image again.
 */
class DeleteImageButtonListener implements View.OnClickListener {
	final PbImageActivity activity;

	DeleteImageButtonListener(PbImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pb_cardimage);
		// A scale of 0 and imageChanged true, as CameraResultThread sets them for a new picture,
		// treat the default image as a changed photo.
		activity.scale = 0;
		activity.imageChanged = true;
		activity.imageView.setImageBitmap(activity.bitmap);
	}
}
