/*
 * Redraws the offline screen's folder lists on the main thread for each message, and for a nonzero
 * code shows an error dialog over the activity that owns the own-folder adapter.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import jp.co.nsw.appnowtab.R;

/**
 * The offline screen's handler (OfflineService.uiHandler). Every message redraws both folder
 * lists; a code other than 0 is a sync error: 99 the network, any other the failed operation.
 */
class OfflineHandler extends Handler {

    OfflineHandler() {
        // The main looper lets handleMessage touch adapters and dialogs even when the handler is
        // built on a worker thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(final Message msg) {
        // With no own-folder adapter there is no list to redraw and no context for a dialog, so
        // the message is dropped.
        if (OfflineView.myFolderAdapter == null) {
            return;
        }
        OfflineView.myFolderAdapter.notifyDataSetChanged();
        if (OfflineView.shareFolderAdapter != null) {
            OfflineView.shareFolderAdapter.notifyDataSetChanged();
        }

        final Context context = OfflineView.myFolderAdapter.getContext();
        // A dialog needs a running activity's window, so it is skipped for a non-activity or
        // finishing context.
        if (msg.what == 0 || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (msg.what == 99) {
            new AlertDialog.Builder(context).setTitle(R.string.offline_dialog_title_error)
                    .setMessage(R.string.offline_dialog_message_networkerror)
                    .setPositiveButton(R.string.btn_com_ok, null).show();
        } else {
            new DialogHelper(context).showError(msg.what);
        }
    }
}
