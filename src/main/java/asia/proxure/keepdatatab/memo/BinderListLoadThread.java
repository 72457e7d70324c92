/*
 * Loads the binder folders on a worker thread and posts the outcome through the activity's
 * handler. Status 0 or 404 counts as success: each folder under the memo root becomes a FileItem,
 * the list is sorted by the saved binder sort id, and loadRunnable is posted. Any other status
 * posts saveRunnable.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.FolderFirstComparator;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.net.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BinderListLoadThread extends Thread {
    final BinderSelectListActivity activity;

    BinderListLoadThread(BinderSelectListActivity a) {
        activity = a;
    }

    public void run() {
        ApiResponse resp = activity.helper.fetchFolder("/MEMOCAT/.MEMO.", 2);
        if (resp.getStatus() == 0 || resp.getStatus() == 404) {
            // A new list replaces activity.binders, so entries from an earlier load are dropped;
            // items that are not folders are skipped.
            activity.binders = new ArrayList<>();
            for (asia.proxure.keepdatatab.FileItem item : (List<asia.proxure.keepdatatab.FileItem>) resp.getItems()) {
                if (item.isFolder()) {
                    FileItem fi = new FileItem();
                    fi.setFromFolder(item, "/MEMOCAT/.MEMO.");
                    activity.binders.add(fi);
                }
            }
            PrefStore prefs = new PrefStore(activity.getApplicationContext());
            Collections.sort(activity.binders, new FolderFirstComparator("", prefs.getBinderSortId()));
            activity.handler.post(activity.loadRunnable);
        } else {
            activity.handler.post(activity.saveRunnable);
        }
    }
}
