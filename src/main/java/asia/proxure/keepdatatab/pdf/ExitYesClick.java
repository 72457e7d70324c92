/*
 * Saves the notes through editorControl.save before the editor is finished.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.util.ResourceLookup;

// 終了時に書き込みを端末へ保存して閉じる（失敗したら閉じない）
class ExitYesClick implements DialogInterface.OnClickListener {
    final PdfPageEditorView activity;
    private final DialogHelper dialogs;
    ExitYesClick(PdfPageEditorView activity, DialogHelper dialogs) {
        this.activity = activity;
        this.dialogs = dialogs;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A result of 0 counts as success; any other value leaves the editor open and shows the
        // local-save failure message instead.
        if (activity.editorControl.save() == 0) {
            RunningActivities.finishActivity(activity.TAG, activity);
        } else {
            dialogs.showMessage(ResourceLookup.getPdfLocalSaveFailedId());
        }
    }
}
