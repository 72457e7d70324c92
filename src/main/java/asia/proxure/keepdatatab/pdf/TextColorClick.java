/*
 * Opens the style dialog for the text colour and, on OK, stores the colour as the drawing font
 * colour and applies it to the colour button and the text field.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;
import android.view.Window;
import android.widget.EditText;

// テキストの文字色を選ぶ
class TextColorClick implements View.OnClickListener, ShapeStyleDialog.OnStyleChangedListener {
    final PdfPageEditorView activity;
    private final ColorButton button;
    private final EditText content;
    TextColorClick(PdfPageEditorView activity, ColorButton button, EditText content) {
        this.activity = activity;
        this.button = button;
        this.content = content;
    }
    @Override
    public void onClick(View v) {
        // A stroke width of 0 gives level 1. The width controls are hidden because the dialog is
        // marked editable.
        ShapeStyleDialog dialog = new ShapeStyleDialog(activity, this, activity.drawFontColor, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setEditable(true);
        dialog.show();
    }
    @Override
    public void onStyleChanged(int color, int width) {
        // The width level that comes back is ignored; only the colour is used.
        activity.drawFontColor = color;
        button.setColor(color);
        content.setTextColor(color);
    }
}
