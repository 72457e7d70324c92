/*
 * Opens the binder picker with the memo's current binder name for a result under request code 0.
 * On back, the picker returns that name in CURR_BINDER_NAME.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Intent;
import android.view.View;

class SelectBinderClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	SelectBinderClickListener( BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,
				BinderSelectListActivity.class);
        intent.putExtra("CURR_BINDER_NAME", activity.binderName);
    	activity.startActivityForResult(intent, 0);
	}
}
