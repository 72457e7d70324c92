/*
 * Advances the shared PageInfo of AttachFileSelectActivity to the next page and then reloads the
 * folder so the list shows that page.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class AttachFileNextPageListener implements View.OnClickListener {
    final AttachFileSelectActivity activity;

    AttachFileNextPageListener(AttachFileSelectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.pageInfo.nextPage();
        this.activity.reloadFolder();
    }
}
