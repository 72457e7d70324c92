/*
 * Finishes the editor through RunningActivities with its TAG; unlike CloseYesClick it does not
 * open the slide dialog.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;

import asia.proxure.keepdatatab.RunningActivities;

// スライドリストを作らずに閉じる
class CloseNoClick implements DialogInterface.OnClickListener {
    final PdfPageEditorView activity;
    CloseNoClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RunningActivities.finishActivity(activity.TAG, activity);
    }
}
