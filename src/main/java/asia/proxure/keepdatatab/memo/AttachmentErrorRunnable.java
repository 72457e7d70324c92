/*
 * Reports a failed file step in the chat editor by closing and clearing the progress dialog and
 * showing a short toast. A resultCode of 14 selects the no_sdcard_msg text, and every other code
 * selects file_access_error.
 */
package asia.proxure.keepdatatab.memo;

import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

class AttachmentErrorRunnable implements Runnable {
    final ChatEditActivity activity;

    AttachmentErrorRunnable(ChatEditActivity c) {
        activity = c;
    }

    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        if (activity.resultCode == 14) {
            Toast.makeText(activity, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.file_access_error, Toast.LENGTH_SHORT).show();
        }
    }
}
