/*
 * Adapts the binder list for a selection list whose first row is a fixed "new binder" entry,
 * followed by one row per binder. Positions are therefore shifted by one, so row n shows binder
 * n-1. Each binder row shows its root path, and its check box is visible and checked only when
 * that path equals the activity's currentBinder.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import asia.proxure.keepdatatab.FileItem;

import java.util.List;

import jp.co.nsw.appnowtab.R;

class BinderListAdapter extends BaseAdapter {
    final BinderSelectListActivity activity;
    private Context context;
    private LayoutInflater inflater;
    private List binders;

    public BinderListAdapter(BinderSelectListActivity activity, Context context, List binders) {
        this.activity = activity;
        this.context = context;
        this.binders = binders;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FileItem getBinder(int pos) {
        return (FileItem) binders.get(pos);
    }

    /**
     * The extra one is the new-binder row, so an empty binder list still gives a count of 1.
     */
    public int getCount() {
        return binders.size() + 1;
    }

    public Object getItem(int pos) {
        // Position 0 is the new-binder row and has no item; for example, position 3 returns binder
        // 2.
        return pos == 0 ? null : getBinder(pos - 1);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View row, ViewGroup parent) {
        // Reuses the recycled row when the list passes one in, and inflates binderselectlist_row
        // only when none is given.
        if (row == null) {
            row = inflater.inflate(R.layout.binderselectlist_row, parent, false);
        }
        FileItem fi = null;

        if (pos >= 1 && binders.size() > pos - 1) {
            fi = (FileItem) binders.get(pos - 1);
        }

        TextView name = (TextView) row.findViewById(R.id.middletext);
        CheckBox check = (CheckBox) row.findViewById(R.id.cbBinderSelected);
        if (pos == 0) {
            name.setText(context.getString(R.string.binder_new_binder) + " " + context.getString(R.string.greater_than));
            check.setVisibility(View.INVISIBLE);
        } else {
            name.setText(fi.getRootPath());
            if (activity.currentBinder.equals(fi.getRootPath())) {
                check.setChecked(true);
                check.setVisibility(View.VISIBLE);
            } else {
                check.setChecked(false);
                check.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }
}
