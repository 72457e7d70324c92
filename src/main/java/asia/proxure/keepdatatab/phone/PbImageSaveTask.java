package asia.proxure.keepdatatab.phone;

import asia.proxure.keepdatatab.RunningActivities;

/**
 * After the photo is saved: tells the editor through the image callback and closes the screen.
 */
class PbImageSaveTask implements Runnable {
	final PbImageActivity activity;

	PbImageSaveTask(PbImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		if (PbImageActivity.imageCallback != null) {
			PbImageActivity.imageCallback.onImageSaved();
		}
		RunningActivities.finishActivity(activity.getClass().getSimpleName(), activity);
	}
}
