/*
 * Adapter for the binder screen. Row 0 is a fixed entry showing the activity's rootPath with a
 * blue new-note link, and each later row shows one binder from the list it holds. Rows come from
 * the bindermemolist_row layout, reusing convertView when one is given. Every row gets a row
 * listener and a menu-button listener carrying its position. List position p maps to binder p - 1
 * throughout.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.FileUtils;

import java.util.List;

import jp.co.nsw.appnowtab.R;

class BinderListAdapter2 extends BaseAdapter {
    final BinderListActivity activity;
    private Context context;
    private List binders;
    private LayoutInflater inflater;

    public BinderListAdapter2(BinderListActivity activity, Context context, List binders) {
        this.activity = activity;
        this.context = context;
        this.binders = binders;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the backing list without notifying; callers follow with notifyDataSetChanged, as
     * the search close handler does.
     */
    void setBinders(List binders) {
        this.binders = binders;
    }

    /**
     * Takes a binder index, not a list position: position p corresponds to getBinder(p - 1).
     */
    public FileItem getBinder(int position) {
        return (FileItem) this.binders.get(position);
    }

    // One extra row for the new-note entry at the top
    public int getCount() {
        return this.binders.size() + 1;
    }

    public Object getItem(int position) {
        // Position 0 is the new-note row and has no binder, so it returns null.
        return position >= 1 ? getBinder(position - 1) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Resolves the binder for rows after the first; position 0 gets null. Example: with 2
        // binders, positions 1 and 2 map to binders 0 and 1.
        FileItem fileItem = 1 <= position && this.binders.size() > position - 1 ? (FileItem) this.binders.get(position - 1) : null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.bindermemolist_row, null);
        }
        TextView topText = (TextView) convertView.findViewById(R.id.toptext);
        TextView bottomText = (TextView) convertView.findViewById(R.id.bottomtext);
        ImageButton menuBtn = (ImageButton) convertView.findViewById(R.id.ibDropMenu);
        // Each branch sets text, text colour and menu visibility, because a recycled view may
        // still carry the other kind of row's settings.
        if (position == 0) {
            topText.setText(this.activity.rootPath);
            bottomText.setText(this.context.getString(R.string.binder_new_note) + " " + this.context.getString(R.string.greater_than));
            bottomText.setTextColor(this.activity.getResources().getColor(R.color.links_blue));
            menuBtn.setVisibility(View.GONE);
        } else {
            // The display name is passed through FileUtils.formatDate with the binder_update_time
            // string before it is shown on top; the raw name goes on the lower line.
            String bindername = FileUtils.formatDate(fileItem.getDisplayName(), this.context.getString(R.string.binder_update_time));
            topText.setText(bindername);
            bottomText.setText(fileItem.getName());
            bottomText.setTextColor(Color.BLACK);
            menuBtn.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind so that a recycled view reports its current
        // position, not an old one.
        convertView.setOnClickListener(new BinderItemClickListener(this, position));
        menuBtn.setOnClickListener(new BinderListItemClickListener(this, position));
        return convertView;
    }
}
