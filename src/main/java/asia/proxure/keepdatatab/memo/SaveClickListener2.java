package asia.proxure.keepdatatab.memo;

import android.app.ProgressDialog;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class SaveClickListener2 implements View.OnClickListener {
    final ChatEditActivity activity;

    SaveClickListener2(ChatEditActivity c) {
        activity = c;
    }

    @Override
    public void onClick(View view) {
        // A dialog still showing means a send is running, so another tap starts no second one.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            return;
        }
        // Shows an indeterminate dialog that can't be cancelled; it stays up until a posted result
        // runnable dismisses it.
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.proc_save), true, false);
        // Reset so an earlier failure code is not reported for this save.
        activity.resultCode = 0;
        activity.content = activity.messageInput.getText().toString();
        new MessageSendThread(activity).start();
    }
}
