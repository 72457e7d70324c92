/*
 * Paging click handler shared by two screens. Built with a SelectFolderView, it advances that
 * view's pageInfo and posts refreshRunnable. Built with a ShareFolderView, it advances pageState
 * and calls startRefresh.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

    final ShareFolderView folderView;

    /** SelectFolderView's import list, when the button is one of its paging buttons. */
    private final SelectFolderView selectView;

    NextPageClickListener(ShareFolderView shareFolderView) {
        folderView = shareFolderView;
        selectView = null;
    }

    NextPageClickListener(SelectFolderView selectFolderView) {
        folderView = null;
        selectView = selectFolderView;
    }

    @Override
    public void onClick(View v) {
        if (selectView != null) {
            selectView.pageInfo.nextPage();
            selectView.handler.post(selectView.refreshRunnable);
            return;
        }
        folderView.pageState.nextPage();
        folderView.startRefresh();
    }
}
