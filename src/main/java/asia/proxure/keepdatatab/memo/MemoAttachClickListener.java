/*
 * Holds the memo activity and forwards each click on the view it is set on to the activity's
 * attachFile.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class MemoAttachClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	MemoAttachClickListener( BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {
        // Delegates to the activity's attachFile.
        activity.attachFile();
	}
}
