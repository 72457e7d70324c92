/*
 * A click lists every page number in a dialog, and picking one moves the viewer to that page.
 */
package asia.proxure.keepdatatab.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

// ページ番号を選んで移動
class SelectPageClick implements View.OnClickListener, DialogInterface.OnClickListener {
    final PdfPageEditorView activity;
    SelectPageClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The labels run from "1" to numberOfPages, one per page.
        String[] pages = new String[activity.numberOfPages];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = String.valueOf(i + 1);
        }
        new AlertDialog.Builder(activity).setItems(pages, this).show();
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which counts from 0, so the first label leads to page 1.
        activity.goToPage(which + 1);
    }
}
