/*
 * Fetches the binder folder /MEMOCAT/.MEMO. on a background thread and sorts the entries by the
 * binder sort id saved in PrefStore. It rebuilds BinderListActivity.binders as new FileItems with
 * encoded names, then posts loadBindersTask to the UI handler. Any status other than 0 or 404
 * posts refreshTask instead.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.ItemSortComparator;
import asia.proxure.keepdatatab.util.PrefStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BinderListLoader extends Thread {
    final BinderListActivity activity;

    BinderListLoader(BinderListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ApiResponse response = this.activity.client.fetchFolder("/MEMOCAT/.MEMO.", 2);
        if (response.getStatus() == 0 || response.getStatus() == 404) {
            List<FileItem> list = response.getItems();
            PrefStore prefStore = new PrefStore(this.activity.getApplicationContext());
            Collections.sort(list, new ItemSortComparator(prefStore.getBinderSortId()));
            // binders is replaced with a new list rather than cleared, so an adapter still holding
            // the old list keeps showing it until it is given the new one.
            this.activity.binders = new ArrayList();
            for (FileItem fileItem : list) {
                FileItem remoteFile = new FileItem();
                remoteFile.setFromFolder(fileItem, "/MEMOCAT/.MEMO.");
                // Names are stored encoded while display names stay as fetched, so later
                // comparisons with selectedPath use the encoded form.
                remoteFile.setName(FileUtils.encode(fileItem.getName()));
                remoteFile.setDisplayName(fileItem.getDisplayName());
                this.activity.binders.add(remoteFile);
                // Keep the selection on the binder that matches the requested name
                if (this.activity.binderLoader != null && !this.activity.selectedPath.equals(this.activity.selectedItem.getName()) && this.activity.selectedPath.equals(remoteFile.getName())) {
                    // The selection changes only when a binder loader exists and the requested
                    // path differs from the current selection's name.
                    this.activity.selectedItem = remoteFile;
                }
            }
            this.activity.handler.post(this.activity.loadBindersTask);
            return;
        }
        this.activity.handler.post(this.activity.refreshTask);
    }
}
