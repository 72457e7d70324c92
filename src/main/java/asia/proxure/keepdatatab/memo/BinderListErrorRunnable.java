/*
 * Runs on the UI thread to end an operation with an error. It dismisses any progress dialog, nulls
 * the field so the next operation creates a new one, and shows the 400 bad request message as a
 * long toast.
 */
package asia.proxure.keepdatatab.memo;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class BinderListErrorRunnable implements Runnable {
    final BinderListActivity activity;

    BinderListErrorRunnable(BinderListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        Toast.makeText(this.activity, R.string.error_bad_requst_400, Toast.LENGTH_LONG).show();
    }
}
