package asia.proxure.keepdatatab;

import android.view.View;

class AlbumPrevPageClickListener implements View.OnClickListener {
    final AlbumPictureFolderView folderView;

    AlbumPrevPageClickListener(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(View v) {
        folderView.pager.previousPage();
        // Reloads everything after the step to the previous page.
        folderView.reloadAll();
    }
}
