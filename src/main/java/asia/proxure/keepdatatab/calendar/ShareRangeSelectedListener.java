/*
 * Adjusts the schedule form when an item is picked in the adapter view: the share checkbox and the
 * layout passed in at construction are shown or hidden by position.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

class ShareRangeSelectedListener implements AdapterView.OnItemSelectedListener {
    private final LinearLayout layout;
    final ScheduleListView scheduleView;

    ShareRangeSelectedListener(ScheduleListView view, LinearLayout layout) {
        this.scheduleView = view;
        this.layout = layout;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 hides the checkbox but forces it checked; any other position shows it and
        // restores the schedule item's stored shared state.
        if (position == 0) {
            this.scheduleView.shareCheckBox.setVisibility(View.GONE);
            this.scheduleView.shareCheckBox.setChecked(true);
        } else {
            this.scheduleView.shareCheckBox.setVisibility(View.VISIBLE);
            this.scheduleView.shareCheckBox.setChecked(this.scheduleView.scheduleItem.isShared());
        }
        // Only position 1 shows the layout, so any position from 2 up shows the checkbox with the
        // layout hidden.
        if (position == 1) {
            this.layout.setVisibility(View.VISIBLE);
        } else {
            this.layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
