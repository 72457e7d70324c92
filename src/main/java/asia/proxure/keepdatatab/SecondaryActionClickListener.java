package asia.proxure.keepdatatab;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
    final AlbumPictureFolderView folderView;

    SecondaryActionClickListener(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(View v) {
        folderView.pager.nextPage();
        // The reload follows the pager's secondary action, so it sees that action's changes.
        folderView.reloadAll();
    }
}
