/*
 * Moves the shared PageInfo of AttachFileSelectActivity back one page and then reloads the folder
 * so the list shows that page.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class AttachFilePrevPageListener implements View.OnClickListener {
    final AttachFileSelectActivity activity;

    AttachFilePrevPageListener(AttachFileSelectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.pageInfo.previousPage();
        this.activity.reloadFolder();
    }
}
