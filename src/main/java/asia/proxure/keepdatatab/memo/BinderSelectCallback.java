/*
 * Handles a binder request result. On status 0, it takes the static currentBinderName as the
 * current binder, shows it under the current-binder label, and reloads the binder list. Any other
 * status changes nothing.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.ResultListener;
import asia.proxure.net.ApiResponse;

import jp.co.nsw.appnowtab.R;

class BinderSelectCallback implements ResultListener {
    final BinderSelectListActivity activity;

    BinderSelectCallback(BinderSelectListActivity a) {
        activity = a;
    }

    @Override
    public void onResult(ApiResponse result) {
        if (result.getStatus() == 0) {
            activity.currentBinder = BinderSelectListActivity.currentBinderName;
            activity.selectingText.setText(activity.getString(R.string.bindermemo_now_binder) + "\n" + activity.currentBinder);
            activity.loadBinders();
        }
    }
}
