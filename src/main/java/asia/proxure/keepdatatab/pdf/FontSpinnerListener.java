/*
 * Applies the font chosen in the text-edit spinner: it is stored on the activity as drawingFont
 * and set on the text box at once.
 */
package asia.proxure.keepdatatab.pdf;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

// テキスト編集のフォント（0: ゴシック, 1: 明朝）
class FontSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PdfPageEditorView activity;
    private final EditText content;
    FontSpinnerListener(PdfPageEditorView activity, EditText content) {
        this.activity = activity;
        this.content = content;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 gives Typeface.SANS_SERIF, and any other position gives SERIF.
        activity.drawingFont = position == 0 ? Typeface.SANS_SERIF : Typeface.SERIF;
        content.setTypeface(activity.drawingFont);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
