/*
 * Confirms a file choice by finishing AttachFileSelectActivity with RESULT_OK and an Intent whose
 * ATTACH_FILE_PATH extra holds the chosen path. When openMode is 5, the path is the activity's
 * current folder plus the item name. Otherwise it is the path given at construction, plus the item
 * name unless the item is a folder.
 */
package asia.proxure.keepdatatab.memo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import asia.proxure.keepdatatab.FileItem;

class AttachFileConfirmListener implements DialogInterface.OnClickListener {
    private final FileItem binder;
    final AttachFileSelectActivity activity;
    private final String path;

    AttachFileConfirmListener(AttachFileSelectActivity activity, FileItem binder, String path) {
        this.activity = activity;
        this.binder = binder;
        this.path = path;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        if (this.activity.openMode == 5) {
            // Example: with currentFolder "/SHAREFOLDER/docs" and an item named "a.pdf", the extra
            // is "/SHAREFOLDER/docs/a.pdf".
            intent.putExtra("ATTACH_FILE_PATH", this.activity.currentFolder + "/" + this.binder.getName());
            this.activity.setResult(Activity.RESULT_OK, intent);
        } else {
            // A folder is returned as the stored path itself, so the caller gets the folder path
            // rather than a child path.
            if (this.binder.isFolder()) {
                intent.putExtra("ATTACH_FILE_PATH", this.path);
            } else {
                intent.putExtra("ATTACH_FILE_PATH", this.path + "/" + this.binder.getName());
            }
            this.activity.setResult(Activity.RESULT_OK, intent);
        }
        // The activity finishes in both branches, so every confirm ends the selection screen.
        this.activity.finish();
    }
}
