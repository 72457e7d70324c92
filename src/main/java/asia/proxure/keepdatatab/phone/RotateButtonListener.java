/*
 * Adds 90 degrees to the image screen's scale field and posts its rotateTask on the handler.
 */
package asia.proxure.keepdatatab.phone;

import android.view.View;

/**
 * Turns the photo a quarter turn clockwise.
 */
class RotateButtonListener implements View.OnClickListener {
	final PbImageActivity activity;

	RotateButtonListener(PbImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// From 270 the sum 360 wraps to 0, keeping the angle below 360.
		activity.scale = (activity.scale + 90) % 360;
		activity.handler.post(activity.rotateTask);
	}
}
