/*
 * When a size is chosen from the spinner, it becomes the drawing font size, and the text field
 * previews it.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

// テキスト編集の文字サイズ
class SizeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PdfPageEditorView activity;
    private final EditText content;
    SizeSpinnerListener(PdfPageEditorView activity, EditText content) {
        this.activity = activity;
        this.content = content;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Sizes are kept at twice the listed value.
        activity.drawFontSize = PdfPageEditorView.sizeList[position] * 2;
        // The field is given the same doubled value as the stored size, in the unit setTextSize
        // uses by default.
        content.setTextSize(activity.drawFontSize);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
