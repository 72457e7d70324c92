/*
 * Click handler for a row's drop-menu area. It forwards the row position, fixed at creation, to
 * the adapter's row listener when one is set.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

class RowMenuClickListener implements View.OnClickListener {

	final ScheduleListAdapter adapter;
	private final int position;

	RowMenuClickListener(ScheduleListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		if (this.adapter.rowListener != null) {
			this.adapter.rowListener.onRowClick(v, this.position);
		}
	}
}
