package asia.proxure.keepdatatab;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AlbumPictureFolderView folderView;

    BackClickListener(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(View view) {
        // The back control only opens the page dialog.
        folderView.showPageDialog();
    }
}
