package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;

/**
 * Cancel of the text dialog: a note just placed is dropped with its undo step, an edited one only
 * loses the selection.
 */
class TextCancelClick implements DialogInterface.OnClickListener {
    final PdfPageEditorView activity;
    private final boolean edit;
    TextCancelClick(PdfPageEditorView activity, boolean edit) {
        this.activity = activity;
        this.edit = edit;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelText(activity, edit);
    }

    static void cancelText(PdfPageEditorView activity, boolean edit) {
        PdfShapeView shape = activity.editorControl.getCurrentShape();
        if (shape == null) {
            return;
        }
        if (edit) {
            shape.setSelected(false);
        } else {
            activity.editorControl.removeCurrentShape(false);
        }
    }
}
