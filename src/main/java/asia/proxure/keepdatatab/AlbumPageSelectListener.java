/*
 * Click handler that makes the item at the view's current position the current item and then loads
 * it with loadCurrent(false). The cast assumes items holds a FileItem at that position.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class AlbumPageSelectListener implements View.OnClickListener {

    final AlbumPageView pageView;

    AlbumPageSelectListener(AlbumPageView albumPageView) {
        pageView = albumPageView;
    }

    @Override
    public void onClick(View v) {
        pageView.currentItem = (FileItem) pageView.items.get(pageView.position);
        pageView.loadCurrent(false);
    }
}
