/*
 * Closes and clears any progress dialog on the binder selection screen, then shows a long toast
 * with the bad-request error text.
 */
package asia.proxure.keepdatatab.memo;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class BinderSelectErrorRunnable implements Runnable {
    final BinderSelectListActivity activity;

    BinderSelectErrorRunnable(BinderSelectListActivity a) {
        activity = a;
    }

    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        Toast.makeText(activity, R.string.error_bad_requst_400, Toast.LENGTH_LONG).show();
    }
}
