package asia.proxure.keepdatatab;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {
    final AlbumPictureFolderView folderView;

    PrimaryActionClickListener(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(View v) {
        folderView.pager.previousPage();
        // Reloads everything after the pager action, so the action runs first.
        folderView.reloadAll();
    }
}
