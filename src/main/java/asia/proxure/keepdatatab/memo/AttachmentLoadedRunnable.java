/*
 * Runs on the editor's handler after a background read or send; fileMode tells which one ran.
 * After a read, it fills the editor from the parsed memo or closes the editor when the text is too
 * long. After a send, it sends message 0 to the shared resultHandler, if one is set, and closes
 * the editor. Any open progress dialog is dismissed first.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.widget.Toast;

import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.util.FileState;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ChatContent;
import asia.proxure.net.DataParser;

import jp.co.nsw.appnowtab.R;

class AttachmentLoadedRunnable implements Runnable {
    final ChatEditActivity activity;

    AttachmentLoadedRunnable(ChatEditActivity c) {
        activity = c;
    }

    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        // FileReadThread sets fileMode to true and MessageSendThread sets it to false, so this
        // flag selects the branch for the thread that ran last.
        if (activity.fileMode) {
            // メモ本文が100,000文字超
            if (activity.content.length() > 100000) {
                Toast.makeText(activity, R.string.fileOverSize, Toast.LENGTH_LONG).show();
                RunningActivities.finishActivity(activity.className, activity);
            } else {
                ChatContent chatData = DataParser.parseChatContent(activity.content);
                activity.messageText.setText(chatData.getText());
                // Type "F" is what MessageSendThread writes when no attachment is set, so any
                // other type brings back the attachment row, its state icon and label, and
                // attachPath.
                if (!"F".equals(chatData.getType())) {
                    activity.attachLayout.setVisibility(View.VISIBLE);
                    activity.attachButton.setVisibility(View.VISIBLE);
                    activity.attachFileName.setVisibility(View.VISIBLE);
                    int resId = ResourceLookup.getFileStateIconId(chatData.getType(), FileState.NOMAL);
                    activity.attachFileName.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                    activity.attachFileName.setText(chatData.getType());
                    activity.attachPath = chatData.getAttachPath();
                }
            }
        } else {
            if (ChatEditActivity.resultHandler != null) {
                ChatEditActivity.resultHandler.sendEmptyMessage(0);
            }
            RunningActivities.finishActivity(activity.className, activity);
        }
    }
}
