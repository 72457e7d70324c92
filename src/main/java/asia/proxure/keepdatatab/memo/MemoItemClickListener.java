/*
 * Row click handler created by MemoListAdapter. In the top two category levels it drills down;
 * everywhere else it opens the row.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class MemoItemClickListener implements View.OnClickListener {
    private final int position;
    final MemoListAdapter adapter;

    MemoItemClickListener(MemoListAdapter adapter, int position) {
    	this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
    	// With zero segments a year is added, with one a month is added, so the path never grows
    	// past two. At the month level, and in normal mode, the row is opened.
    	if (this.adapter.categoryMode && this.adapter.controller.pathSegments.size() <= 1) {
            this.adapter.controller.pathSegments.add(this.adapter.controller.adapter.getMemoAt(this.position).getName());
            this.adapter.controller.loadList();
            return;
		}
		this.adapter.controller.openItem(this.position);
    }
}
