/*
 * Handles a pick in the page-jump dialog by setting the activity's current page from the chosen
 * index.
 */
package asia.proxure.keepdatatab.memo;

import android.content.DialogInterface;

class AttachFilePageItemListener implements DialogInterface.OnClickListener {
    final AttachFilePageGotoListener owner;

    AttachFilePageItemListener(AttachFilePageGotoListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Dialog items are zero-based, pages start at 1
        this.owner.activity.pageInfo.setCurrentPage(which + 1);
        // The reload runs after setCurrentPage so it reads the page just chosen.
        this.owner.activity.reloadFolder();
    }
}
