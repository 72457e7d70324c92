/*
 * Deletes one binder folder on a background thread by passing BinderListActivity.deleteFolder a
 * path made from the binder folder prefix and the binder's name.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.FileItem;

class BinderFolderDeleteThread extends Thread {
    private final FileItem binder;
    final BinderListConfirmListener parent;

    BinderFolderDeleteThread(BinderListConfirmListener parent, FileItem binder) {
        this.parent = parent;
        this.binder = binder;
    }

    public void run() {
        // Example: a binder named "notes" gives "/MEMOCAT/.MEMO./notes".
        BinderListActivity.deleteFolder(this.parent.activity, "/MEMOCAT/.MEMO./" + this.binder.getName());
    }
}
