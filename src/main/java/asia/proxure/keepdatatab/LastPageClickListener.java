package asia.proxure.keepdatatab;

import android.view.View;

class LastPageClickListener implements View.OnClickListener {

    final ShareFolderView folderView;

    LastPageClickListener(ShareFolderView shareFolderView) {
        folderView = shareFolderView;
    }

    @Override
    public void onClick(View v) {
        // Jumps the page state to the end first, so the refresh loads that page.
        folderView.pageState.lastPage();
        folderView.startRefresh();
    }
}
