/*
 * Handler for a row's drop-menu button. It shows the controller's item menu for the position
 * captured when the row was bound.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class MemoItemMenuClickListener implements View.OnClickListener {
    private final int position;
    final MemoListAdapter adapter;

    MemoItemMenuClickListener(MemoListAdapter adapter, int position) {
    	this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
    	this.adapter.controller.showItemMenu(this.position);
    }
}
