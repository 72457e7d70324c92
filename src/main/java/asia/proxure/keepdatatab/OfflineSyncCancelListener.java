package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Cancel of the sync question: the changed folders stay as they are, marked as needing a check.
 */
class OfflineSyncCancelListener implements View.OnClickListener {
    final OfflineSyncDialog dialog;

    OfflineSyncCancelListener(final OfflineSyncDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        CacheCleaner.keepChanged();
        RunningActivities.finishActivity(dialog.tag, dialog);
    }
}
