/*
 * Handles the answer to the binder delete confirmation. Index 0 starts the deletion; any other
 * index does nothing.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.PageIndexListener;

class BinderListConfirmListener implements PageIndexListener {
    private final FileItem binder;
    final BinderListActivity activity;

    BinderListConfirmListener(BinderListActivity activity, FileItem binder) {
        this.activity = activity;
        this.binder = binder;
    }

    public void onIndexSelected(int index) {
        if (index == 0) {
            // A progress dialog is created only if none exists. The Empty, Error and Refresh
            // runnables dismiss it and set the field back to null.
            if (this.activity.progressDialog == null) {
                this.activity.progressDialog = DialogHelper.createProgressDialog(this.activity);
            }
            // The delete runs on its own thread so the folder call stays off the UI thread.
            new BinderFolderDeleteThread(this, this.binder).start();
        }
    }
}
