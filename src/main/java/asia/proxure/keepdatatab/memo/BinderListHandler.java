/*
 * Dispatches messages for the binder screen. Message 0 stores its obj as selectedPath and reloads
 * binders. Message 1 refreshes the binder loader when one exists. Other codes, and message 1
 * without a loader, fall through and do nothing.
 */
package asia.proxure.keepdatatab.memo;

import android.os.Handler;
import android.os.Message;

class BinderListHandler extends Handler {
    final BinderListActivity activity;

    BinderListHandler(BinderListActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // obj must be a String here, or the cast throws.
                this.activity.selectedPath = (String) msg.obj;
                this.activity.loadBinders();
                return;
            case 1:
                if (this.activity.binderLoader != null) {
                    this.activity.binderLoader.refresh();
                    return;
                }

            default:
                return;
        }
    }
}
