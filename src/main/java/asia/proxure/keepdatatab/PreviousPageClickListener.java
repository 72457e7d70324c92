/*
 * Click handler that moves pageState back one page and then redraws the folder view through
 * startRefresh.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

    final ShareFolderView folderView;

    PreviousPageClickListener(ShareFolderView shareFolderView) {
        folderView = shareFolderView;
    }

    @Override
    public void onClick(View v) {
        folderView.pageState.previousPage();
        folderView.startRefresh();
    }
}
