/*
 * Resets the binder screen on the UI thread after a load. It dismisses the progress dialog, hides
 * and clears the search bar and picks rootPath. It then installs a new BinderListAdapter2 over
 * binders and, if a binder loader exists, gives it the selected item and refreshes it.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.FileItem;

import jp.co.nsw.appnowtab.R;

class BinderListRefreshRunnable implements Runnable {
    final BinderListActivity activity;

    BinderListRefreshRunnable(BinderListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        this.activity.searchBar.setVisibility(View.GONE);
        this.activity.searchEdit.getText().clear();
        // rootPath is the first binder's name, or the default binder string when the list is
        // empty; the adapter shows it in row 0.
        if (this.activity.binders.size() > 0) {
            this.activity.rootPath = ((FileItem) this.activity.binders.get(0)).getName();
        } else {
            this.activity.rootPath = this.activity.getString(R.string.bindermemo_default_binder);
        }
        // A new adapter is built on each run so that it holds the current binders list object.
        this.activity.adapter = new BinderListAdapter2(this.activity, this.activity, this.activity.binders);
        this.activity.listView.setAdapter(this.activity.adapter);
        if (this.activity.binderLoader != null) {
            this.activity.binderLoader.setBinderInfo(this.activity.selectedItem);
            this.activity.binderLoader.refresh();
        }
    }
}
