/*
 * A click moves the viewer to the page after the current one through goToPage.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// 次のページ
class RightClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    RightClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.goToPage(activity.currentPage + 1);
    }
}
