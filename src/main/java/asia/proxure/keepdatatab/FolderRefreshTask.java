/*
 * Runnable that refreshes the album folder screen: it updates the adapter, sets the action bar's
 * directory title when an action bar exists, updates the page info, then dismisses any progress
 * dialog and clears that field.
 */
package asia.proxure.keepdatatab;

class FolderRefreshTask implements Runnable {
    final AlbumPictureFolderView folderView;

    FolderRefreshTask(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void run() {
        folderView.updateAdapter();
        if (HandlerHolder.getActionBar() != null) {
            HandlerHolder.getActionBar().setDirectoryTitle(folderView.currentPath, "album", folderView.isShareRoot);
        }

        folderView.updatePageInfo();

        if (folderView.progressDialog != null) {
            folderView.progressDialog.dismiss();
            folderView.progressDialog = null;
        }
    }
}
