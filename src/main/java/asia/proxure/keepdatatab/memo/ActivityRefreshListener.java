/*
 * Popup item callback that ignores the selected result code and position and only runs the memo
 * activity's back handling.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.PopupItemCallback;

class ActivityRefreshListener implements PopupItemCallback {

	final BinderMemoActivity activity;

	ActivityRefreshListener(BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onItemSelected(final int resultCode, final long binderPos) {
		activity.handleBack();
	}
}
