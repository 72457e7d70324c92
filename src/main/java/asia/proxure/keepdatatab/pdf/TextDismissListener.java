/*
 * Closing the text dialog with the back key takes the same path as its cancel button.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;

// テキストダイアログを戻るキーで閉じたとき（キャンセルと同じ）
class TextDismissListener implements DialogInterface.OnCancelListener {
    final PdfPageEditorView activity;
    private final boolean edit;
    TextDismissListener(PdfPageEditorView activity, boolean edit) {
        this.activity = activity;
        this.edit = edit;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // edit tells whether the note was being edited or had just been placed.
        TextCancelClick.cancelText(activity, edit);
    }
}
