/*
 * Runnable that closes the album page's progress dialog and clears its reference, so a later run
 * skips that step. When the page was opened from the camera, it also ends that page through
 * RunningActivities with the page's tag.
 */
package asia.proxure.keepdatatab;

class AlbumDismissUpdater implements java.lang.Runnable {
    AlbumDismissUpdater(AlbumPageView owner) {
        this.owner = owner;
    }

    final AlbumPageView owner;

    @Override
    public void run() {
        if(this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
            this.owner.progressDialog = null;
        }

        if(this.owner.fromCamera) {
            RunningActivities.finishActivity(this.owner.tag, this.owner);
        }

    }
}
