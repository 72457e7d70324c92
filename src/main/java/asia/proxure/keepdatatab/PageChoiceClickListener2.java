/*
 * Single-choice handler for the page picker that jumps to the chosen page, redraws, and closes the
 * dialog.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class PageChoiceClickListener2 implements DialogInterface.OnClickListener {

    final PageGotoClickListener3 listener;

    PageChoiceClickListener2(PageGotoClickListener3 pageGotoClickListener) {
        listener = pageGotoClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which counts from 0 while pages count from 1, so tapping the first entry (0) sets page
        // 1.
        listener.folderView.pageState.setCurrentPage(which + 1);
        listener.folderView.startRefresh();
        dialog.dismiss();
    }
}
