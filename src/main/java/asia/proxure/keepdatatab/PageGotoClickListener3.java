/*
 * Click handler that opens a picker listing every page of pageState and hands the choice to
 * PageChoiceClickListener2.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class PageGotoClickListener3 implements View.OnClickListener {

    final ShareFolderView folderView;

    PageGotoClickListener3(ShareFolderView shareFolderView) {
        folderView = shareFolderView;
    }

    @Override
    public void onClick(View v) {
        String name[] = new String[folderView.pageState.getPageCount()];
        for (int i = 0; i < folderView.pageState.getPageCount(); i++) {
            // Each entry is the page label followed by its one-based number, so page 3 sits at
            // index 2.
            name[i] = folderView.getString(R.string.page) + (i + 1);
        }
        // The current page minus one preselects its own entry in the zero-based list.
        new AlertDialog.Builder(folderView).setTitle(R.string.page_goto)
                .setSingleChoiceItems(name, folderView.pageState.getCurrentPage() - 1, new PageChoiceClickListener2(this)).show();
    }
}
