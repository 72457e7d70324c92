/*
 * Title bar click callback that opens the memo activity's item menu anchored to the clicked
 * button.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.ClickCallback;

class MenuClickListener implements ClickCallback {

	final BinderMemoActivity activity;

	MenuClickListener(BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onClick(final View button) {
		BinderMemoActivity.showItemMenuFor(activity, button);
	}
}
