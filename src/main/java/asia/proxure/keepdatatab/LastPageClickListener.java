/*
 * Paging click handler shared by two screens. Built with a SelectFolderView, it moves that view's
 * pageInfo to the last page and posts refreshRunnable. Built with a ShareFolderView, it moves
 * pageState to the last page and calls startRefresh.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class LastPageClickListener implements View.OnClickListener {

    final ShareFolderView folderView;

    /** SelectFolderView's import list, when the button is one of its paging buttons. */
    private final SelectFolderView selectView;

    LastPageClickListener(ShareFolderView shareFolderView) {
        folderView = shareFolderView;
        selectView = null;
    }

    LastPageClickListener(SelectFolderView selectFolderView) {
        folderView = null;
        selectView = selectFolderView;
    }

    @Override
    public void onClick(View v) {
        if (selectView != null) {
            selectView.pageInfo.lastPage();
            selectView.handler.post(selectView.refreshRunnable);
            return;
        }
        folderView.pageState.lastPage();
        folderView.startRefresh();
    }
}
