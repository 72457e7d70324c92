/*
 * Handles a choice in the item menu that showItemMenu builds, mapping the chosen entry back to an
 * open or delete action on the memo.
 */
package asia.proxure.keepdatatab.memo;

import android.content.DialogInterface;

import asia.proxure.keepdatatab.ListItem;

import java.util.List;

class MemoItemMenuListener implements DialogInterface.OnClickListener {
	
	final MemoListController controller;
    private final List items;
    private final int position;

    MemoItemMenuListener(MemoListController controller, List items, int position) {
    	this.controller = controller;
        this.items = items;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        // "which" is the index into the same list that backs the dialog adapter, so it selects the
        // tapped ListItem.
        ListItem selectedItem = (ListItem) this.items.get(which);
        int type = selectedItem.getType();
        // Types 5 and 7 match the view-note and delete entries that showItemMenu creates. Any
        // other type does nothing.
        if (type == 5) {
            controller.openItem(position);
        } else if (type == 7) {
        	controller.deleteItem(position);
        }
    }
 }
