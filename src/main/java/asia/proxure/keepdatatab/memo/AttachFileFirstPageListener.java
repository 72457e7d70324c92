/*
 * Moves the shared PageInfo of AttachFileSelectActivity to its first page and then reloads the
 * folder so the list shows that page.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class AttachFileFirstPageListener implements View.OnClickListener {
    final AttachFileSelectActivity activity;

    AttachFileFirstPageListener(AttachFileSelectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.pageInfo.firstPage();
        this.activity.reloadFolder();
    }
}
