/*
 * Click handler that dismisses the folder view's pageDialog, which must already exist when the
 * click arrives.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final ShareFolderView folderView;

    DismissDialogClickListener(ShareFolderView shareFolderView) {
        folderView = shareFolderView;
    }

    @Override
    public void onClick(View v) {
        folderView.pageDialog.dismiss();
    }
}
