package asia.proxure.keepdatatab.memo;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	final BinderMemoActivity activity;

	ToggleClickListener( BinderMemoActivity act ) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {
        // Delegates to the activity's attachFile.
        activity.attachFile();
	}
}
