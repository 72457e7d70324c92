package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Load button of the shared folders: every shared folder set offline is queued for download.
 */
class ShareFolderLoadListener implements View.OnClickListener {
    final OfflineView view;

    ShareFolderLoadListener(final OfflineView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.loadFolders(OfflineService.shareFolderList);
    }
}
