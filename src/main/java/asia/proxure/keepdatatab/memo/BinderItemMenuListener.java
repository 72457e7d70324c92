/*
 * Handles a binder's drop-down menu by reading the type of the tapped entry and dispatching on it.
 * Type 6 renames the binder, type 7 shows the delete confirmation, and other types do nothing.
 */
package asia.proxure.keepdatatab.memo;

import android.content.DialogInterface;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.ListItem;

import java.util.List;

class BinderItemMenuListener implements DialogInterface.OnClickListener {
    private final FileItem binder;
    final BinderListActivity activity;
    private final List menuItems;

    BinderItemMenuListener(BinderListActivity activity, List menuItems, FileItem binder) {
        this.activity = activity;
        this.menuItems = menuItems;
        this.binder = binder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes menuItems directly, so that list must be in the same order as the dialog
        // entries.
        int type = ((ListItem) this.menuItems.get(which)).getType();
        if (type == 6) {
            BinderListActivity.renameBinder(this.activity, this.binder);
        } else if (type == 7) {
            this.activity.showDeleteDialog(this.binder);
        }
    }
}
