/*
 * Click handler that passes every click on to showNext of the album page view it was built with.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class AlbumPageRefreshClickListener implements View.OnClickListener {

    final AlbumPageView pageView;

    AlbumPageRefreshClickListener(AlbumPageView albumPageView) {
        pageView = albumPageView;
    }

    @Override
    public void onClick(View v) {
        pageView.showNext();
    }
}
