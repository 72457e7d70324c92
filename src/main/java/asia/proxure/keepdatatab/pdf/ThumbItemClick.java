/*
 * Turns a tap on a thumbnail into a jump to that page in the editor view.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;
import android.widget.AdapterView;

// サムネイルのページへ移動
class ThumbItemClick implements AdapterView.OnItemClickListener {
    /**
     * The editor view whose goToPage does the move.
     */
    final PdfPageEditorView activity;
    ThumbItemClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are 0-based, pages 1-based.
        activity.goToPage(position + 1);
    }
}
