package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.ItemSelectCallback;

class ActivityRefreshListener implements ItemSelectCallback {

	final BinderMemoActivity activity;

	ActivityRefreshListener(BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onItemSelected(final int resultCode, final long binderPos) {
		// Both arguments are ignored, so any selection leads back.
		activity.handleBack();
	}
}
