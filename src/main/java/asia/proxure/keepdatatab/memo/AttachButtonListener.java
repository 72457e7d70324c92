/*
 * Click handler that loads the attach selector's folder, or shows a network error instead when a
 * non-empty current folder is set and the device is offline.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.DialogHelper;

class AttachButtonListener implements View.OnClickListener {
	final AttachFileSelectActivity activity;

	AttachButtonListener(AttachFileSelectActivity activity_){
		activity = activity_;
	}

	@Override
	public void onClick(View view) {
		// An empty currentFolder skips the connectivity check, so the load runs even when offline.
		if(!"".equals(activity.currentFolder)
				&& !DialogHelper.isNetworkConnected(activity))
			DialogHelper.showNetworkError(activity);
		else
			activity.loadFolder(false, false);	
	}
}
