/*
 * Rebuilds AttachFileSelectActivity's item list for the current folder on a background thread and
 * hands the visible page to the UI thread. At the top level (empty currentFolder) it lists fixed
 * root folders; otherwise it fetches the folder through the activity's client. The items are paged
 * 50 at a time in the activity's PageInfo, and the current page is posted as updateListTask
 * through the activity handler. Any other fetch status posts updatePageButtonsTask instead.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.PageInfo;

import java.util.ArrayList;
import java.util.List;

class AttachFileFolderLoader extends Thread {
    final AttachFileSelectActivity activity;

    AttachFileFolderLoader(AttachFileSelectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The previous fileItems list is kept in allItems before a new empty list takes its place.
        this.activity.allItems = new ArrayList();
        this.activity.allItems = this.activity.fileItems;
        this.activity.fileItems = new ArrayList();
        FileItem info;
        ApiResponse response;
        if ("".equals(this.activity.currentFolder)) {
            // Top level: offer the root folders only
            info = new FileItem();
            // /FOLDER is left out when openMode is 5, so only /SHAREFOLDER is offered then.
            if (this.activity.openMode != 5) {
                FileItem item = info.fromLocation(this.activity.getApplicationContext(), "/FOLDER");
                this.activity.fileItems.add(item);
            }
            FileItem item2 = info.fromLocation(this.activity.getApplicationContext(), "/SHAREFOLDER");
            this.activity.fileItems.add(item2);
        } else {
            response = this.activity.client.fetchFolder(this.activity.currentFolder, 2);
            // Statuses 0 and 404 both take the listing path. Any other status is stored in
            // pageIndex, and the run returns without touching pageInfo or pendingItems.
            if (response.getStatus() == 404 || response.getStatus() == 0) {
                List responseItems = response.getItems();
                AttachFileSelectActivity.addFileItems(this.activity, responseItems);
            } else {
                this.activity.pageIndex = response.getStatus();
                this.activity.handler.post(this.activity.updatePageButtonsTask);
                return;
            }
        }
        // While loading is true a new PageInfo is built; otherwise the existing one is reused and
        // only receives the new items, so whatever page state it holds carries over.
        if (this.activity.loading) {
            this.activity.pageInfo = new PageInfo(this.activity.fileItems, 50);
        } else {
            this.activity.pageInfo.setItems(this.activity.fileItems);
        }
        this.activity.pendingItems = new ArrayList();
        this.activity.pendingItems = this.activity.pageInfo.getPageItems();
        this.activity.handler.post(this.activity.updateListTask);
    }
}
