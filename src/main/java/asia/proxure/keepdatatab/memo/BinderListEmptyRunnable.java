/*
 * Runs on the UI thread to dismiss and clear any progress dialog, hide the content layout and
 * reload the binder list through loadBinders.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class BinderListEmptyRunnable implements Runnable {
    final BinderListActivity activity;

    BinderListEmptyRunnable(BinderListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        // INVISIBLE hides the content but keeps the space it takes in the layout while the reload
        // runs.
        this.activity.contentLayout.setVisibility(View.INVISIBLE);
        this.activity.loadBinders();
    }
}
