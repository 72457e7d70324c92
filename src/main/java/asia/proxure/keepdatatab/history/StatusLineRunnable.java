package asia.proxure.keepdatatab.history;

import android.content.Context;

import asia.proxure.keepdatatab.TabMain;

/**
 * Sets TabMain's status line from the upload state, on the main thread, where no status handler
 * is registered.
 */
class StatusLineRunnable implements Runnable {

    private final Context context;

    StatusLineRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        TabMain.setStatusMessage(CloudService.getStatusText(context));
    }
}
