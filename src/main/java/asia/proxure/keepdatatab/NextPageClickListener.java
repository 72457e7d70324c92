package asia.proxure.keepdatatab;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

    final ShareFolderView folderView;

    NextPageClickListener(ShareFolderView shareFolderView) {
        folderView = shareFolderView;
    }

    @Override
    public void onClick(View v) {
        // Advances the page state first, so the refresh loads the new page.
        folderView.pageState.nextPage();
        folderView.startRefresh();
    }
}
