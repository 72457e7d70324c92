/*
 * Copies the current page of the activity's PageInfo into pendingItems on a background thread. It
 * then posts updateListTask to the activity handler so the list refresh runs on the UI thread,
 * without fetching the folder again.
 */
package asia.proxure.keepdatatab.memo;

import java.util.ArrayList;

class AttachFileListLoader extends Thread {
    final AttachFileSelectActivity activity;

    AttachFileListLoader(AttachFileSelectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.pendingItems = new ArrayList();
        this.activity.pendingItems = this.activity.pageInfo.getPageItems();
        this.activity.handler.post(this.activity.updateListTask);
    }
}
