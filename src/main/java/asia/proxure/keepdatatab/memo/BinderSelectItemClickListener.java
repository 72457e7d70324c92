/*
 * Handles taps in the binder list, where row 0 is the new-binder entry. Tapping row 0 calls
 * moveToBinder. Tapping row n makes binder n-1 current, updates the label, and refreshes the
 * adapter so the check mark moves to that row.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.widget.AdapterView;

import jp.co.nsw.appnowtab.R;

class BinderSelectItemClickListener implements AdapterView.OnItemClickListener {
    final BinderSelectListActivity activity;

    BinderSelectItemClickListener(BinderSelectListActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View txt, int position, long id) {
        if (position == 0) {
            activity.moveToBinder();
        } else {
            activity.currentBinder = activity.adapter.getBinder(position - 1).getRootPath();
            activity.selectingText.setText(activity.getString(R.string.bindermemo_now_binder) + "\n" + activity.currentBinder);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
