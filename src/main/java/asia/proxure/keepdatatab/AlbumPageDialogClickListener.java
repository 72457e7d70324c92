package asia.proxure.keepdatatab;

import android.view.View;

class AlbumPageDialogClickListener implements View.OnClickListener {
    final AlbumPictureFolderView folderView;

    AlbumPageDialogClickListener(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(View view) {
        // The page label only opens the page dialog.
        folderView.showPageDialog();
    }
}
