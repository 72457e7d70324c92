/*
 * Exit handler: when the clipboard store holds items, it deletes the file of the first one and
 * empties the store, then finishes every tracked activity and ends the process with
 * System.exit(-1).
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import asia.proxure.keepdatatab.util.FileUtils;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    final DialogHelper host;

    ExitAppClickListener(DialogHelper dialogHelper) {
        this.host = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (ClipboardStore.getStoredItems() != null && ClipboardStore.getStoredItems().size() > 0) {
            FileUtils.deleteFile(((FileItem) ClipboardStore.getStoredItems().get(0)).getRelativePath());
            ClipboardStore.getStoredItems().clear();
        }
        RunningActivities.finishAll();
        System.exit(-1);
    }
}
