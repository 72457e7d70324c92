/*
 * Moves the shared PageInfo of AttachFileSelectActivity to its last page and then reloads the
 * folder so the list shows that page.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class AttachFileLastPageListener implements View.OnClickListener {
    final AttachFileSelectActivity activity;

    AttachFileLastPageListener(AttachFileSelectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.pageInfo.lastPage();
        this.activity.reloadFolder();
    }
}
