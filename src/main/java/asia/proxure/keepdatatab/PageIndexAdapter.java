/*
 * Page-index handler for AlbumPageView that ignores the chosen index: it deletes the page's file
 * and finishes that page's activity by its tag.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileUtils;

class PageIndexAdapter implements PageIndexListener {
    final AlbumPageView page;

    PageIndexAdapter(AlbumPageView albumPageView) {
        this.page = albumPageView;
    }

    @Override
    public void onIndexSelected(int i) {
        FileUtils.deleteFile(this.page.filePath);
        RunningActivities.finishActivity(this.page.tag, this.page);
    }
}
