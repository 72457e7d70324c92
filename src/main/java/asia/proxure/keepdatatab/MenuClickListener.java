/*
 * Click handler that, whichever view was clicked, calls pasteItems on the album folder screen it
 * holds.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final AlbumPictureFolderView folderView;

    MenuClickListener(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(View view) {
        folderView.pasteItems();
    }
}
