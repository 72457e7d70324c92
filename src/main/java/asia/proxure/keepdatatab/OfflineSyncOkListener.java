package asia.proxure.keepdatatab;

import android.view.View;

/**
 * OK of the sync question: the changed folders are queued for download.
 */
class OfflineSyncOkListener implements View.OnClickListener {
    final OfflineSyncDialog dialog;

    OfflineSyncOkListener(final OfflineSyncDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        CacheCleaner.syncChanged();
        RunningActivities.finishActivity(dialog.tag, dialog);
    }
}
