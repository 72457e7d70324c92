/*
 * Runs after the file picker's work ends: it closes and clears any progress dialog, then restores
 * the picker's items. A pageIndex other than 8 is first passed to DialogHelper.showErrorDialog.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.DialogHelper;

class AttachFileFinishRunnable implements Runnable {
    final AttachFileSelectActivity activity;

    AttachFileFinishRunnable(AttachFileSelectActivity a) {
        activity = a;
    }

    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        if (activity.pageIndex == 8) {
            activity.restoreItems();
        } else {
            DialogHelper helper = new DialogHelper(activity.getApplicationContext());
            helper.showErrorDialog(activity.pageIndex);
            activity.restoreItems();
        }
    }
}
