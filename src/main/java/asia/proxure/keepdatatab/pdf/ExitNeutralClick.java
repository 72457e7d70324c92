/*
 * Finishes the editor through RunningActivities with its TAG, without calling editorControl.save
 * as ExitYesClick does.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;

import asia.proxure.keepdatatab.RunningActivities;

// 保存せずに閉じる
class ExitNeutralClick implements DialogInterface.OnClickListener {
    final PdfPageEditorView activity;
    ExitNeutralClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RunningActivities.finishActivity(activity.TAG, activity);
    }
}
