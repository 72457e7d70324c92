/*
 * Handles the status of a binder action. On status 0 it takes the new name from the
 * FileActionHandler as selectedPath and reloads binders, so the loader can select that binder.
 * Other statuses are ignored.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.FileActionHandler;
import asia.proxure.keepdatatab.StatusListener;

class BinderListSelectListener implements StatusListener {
    final BinderListActivity activity;
    private final FileActionHandler binderSource;

    BinderListSelectListener(BinderListActivity activity, FileActionHandler binderSource) {
        this.activity = activity;
        this.binderSource = binderSource;
    }

    public void onStatus(int status) {
        if (status == 0) {
            this.activity.selectedPath = this.binderSource.getNewName();
            this.activity.loadBinders();
        }
    }
}
