/*
 * Opens the activity's slide dialog; unlike CloseNoClick it does not finish the activity here.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;

// 閉じる前にスライドリストを作成する
class CloseYesClick implements DialogInterface.OnClickListener {
    final PdfPageEditorView activity;
    CloseYesClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showSlideDialog();
    }
}
