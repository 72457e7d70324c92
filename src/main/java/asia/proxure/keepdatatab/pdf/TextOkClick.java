package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.EditText;

/**
 * OK of the text dialog: the current text shape takes the text and the style chosen, and the style
 * becomes the default of the next note. A note left empty is not kept: a new one is dropped
 * together with its undo step, an edited one is deleted as an undoable step.
 */
class TextOkClick implements DialogInterface.OnClickListener {
    final PdfPageEditorView activity;
    private final EditText content;
    private final boolean edit;
    TextOkClick(PdfPageEditorView activity, EditText content, boolean edit) {
        this.activity = activity;
        this.content = content;
        this.edit = edit;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PdfEditorControl editor = activity.editorControl;
        PdfShapeView shape = editor.getCurrentShape();
        if (shape == null || !shape.isText()) {
            return;
        }
        String text = content.getText().toString();
        if (text.trim().length() == 0) {
            editor.removeCurrentShape(edit);
            return;
        }
        int fontType = activity.drawingFont == Typeface.SERIF ? 1 : 0;
        shape.setText(text);
        shape.setFontType(fontType);
        shape.setTextSize(activity.drawFontSize);
        shape.setColor(activity.drawFontColor);
        shape.setTextBgColor(activity.drawBgColor);
        shape.setSelected(false);

        editor.setFontType(activity.drawingFont);
        editor.setTextSize(activity.drawFontSize / 2);
        editor.setDefaultColor(activity.drawBgColor);
    }
}
