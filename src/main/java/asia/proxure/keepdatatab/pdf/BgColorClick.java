/*
 * Lets the user pick the background color of a text note: a click opens ShapeStyleDialog with the
 * current color, and the chosen color is stored on the activity, shown on the color button and
 * applied to the text box.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;
import android.view.Window;
import android.widget.EditText;

// テキストの背景色を選ぶ
class BgColorClick implements View.OnClickListener, ShapeStyleDialog.OnStyleChangedListener {
    final PdfPageEditorView activity;
    private final ColorButton button;
    private final EditText content;
    BgColorClick(PdfPageEditorView activity, ColorButton button, EditText content) {
        this.activity = activity;
        this.button = button;
        this.content = content;
    }
    @Override
    public void onClick(View v) {
        // Text has no line width, so the dialog shows only the palette.
        ShapeStyleDialog dialog = new ShapeStyleDialog(activity, this, activity.drawBgColor, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setEditable(true);
        dialog.show();
    }
    @Override
    public void onStyleChanged(int color, int width) {
        // Stored on the activity so that the next dialog opens with this color.
        activity.drawBgColor = color;
        button.setColor(color);
        content.setBackgroundColor(color);
    }
}
