/*
 * Shows the previous page by asking goToPage for currentPage minus one; from page 3 that is page
 * 2.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// 前のページ
class LeftClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    LeftClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.goToPage(activity.currentPage - 1);
    }
}
