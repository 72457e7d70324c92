/*
 * A click selects the next smaller entry in the text size spinner. At the first entry nothing
 * happens.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;
import android.widget.Spinner;

// 文字サイズを一段小さく（最小で止まる）
class SizeDownClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    private final Spinner sizes;
    SizeDownClick(PdfPageEditorView activity, Spinner sizes) {
        this.activity = activity;
        this.sizes = sizes;
    }
    @Override
    public void onClick(View v) {
        int position = sizes.getSelectedItemPosition();
        // Changing the selection fires the spinner's own listener, which applies the size.
        if (position > 0) {
            sizes.setSelection(position - 1);
        }
    }
}
