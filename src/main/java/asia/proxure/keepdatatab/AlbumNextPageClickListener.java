package asia.proxure.keepdatatab;

import android.view.View;

class AlbumNextPageClickListener implements View.OnClickListener {
    final AlbumPictureFolderView folderView;

    AlbumNextPageClickListener(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(View v) {
        folderView.pager.nextPage();
        // The reload follows the step to the next page, so it sees that page.
        folderView.reloadAll();
    }
}
