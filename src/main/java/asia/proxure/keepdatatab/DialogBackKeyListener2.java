/*
 * Dialog key listener that dismisses the dialog when Back is pressed and consumes every other key.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener2 implements DialogInterface.OnKeyListener {

    final ShareFolderView folderView;

    DialogBackKeyListener2(ShareFolderView shareFolderView) {
        folderView = shareFolderView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            // Returning false after dismissing lets Back go on to default handling, while
            // returning true swallows all other keys.
            return false;
        } else {
            return true;
        }
    }
}
