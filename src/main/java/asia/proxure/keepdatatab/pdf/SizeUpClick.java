/*
 * A click selects the next larger entry in the text size spinner. At the last entry nothing
 * happens.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;
import android.widget.Spinner;

// 文字サイズを一段大きく（最大で止まる）
class SizeUpClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    private final Spinner sizes;
    SizeUpClick(PdfPageEditorView activity, Spinner sizes) {
        this.activity = activity;
        this.sizes = sizes;
    }
    @Override
    public void onClick(View v) {
        int position = sizes.getSelectedItemPosition();
        // getCount() - 1 is the last position, so the selection never runs past the end.
        if (position < sizes.getCount() - 1) {
            sizes.setSelection(position + 1);
        }
    }
}
