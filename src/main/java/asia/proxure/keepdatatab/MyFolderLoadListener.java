package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Load button of the own folders: every own folder set offline is queued for download.
 */
class MyFolderLoadListener implements View.OnClickListener {
    final OfflineView view;

    MyFolderLoadListener(final OfflineView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.loadFolders(OfflineService.folderList);
    }
}
