/*
 * List adapter that draws ListItem rows from the dialog_list_row layout, each with a title,
 * optional icon, optional detail line and optional check box. The appearance settings (text size
 * and color, check mode, detail display) are plain fields read in every getView, so they affect
 * rows drawn after the change; the adapter does not call notifyDataSetChanged itself. Check box
 * clicks go through ItemCheckListener, which updates the item and then calls the registered
 * ListChangeListener.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.nsw.appnowtab.R;

public class ItemListAdapter extends BaseAdapter {

    private CheckMode checkMode = CheckMode.GONE;
    /**
     * Size in sp, as TextView.setTextSize(float) reads it; setShowDetail(true) overrides it with
     * 18.
     */
    private float textSize = 20;
    private int textColor = Color.BLACK;
    private boolean showDetail = false;
    /**
     * Raw list whose entries must be ListItem; getView and isEnabled cast without checking.
     */
    private List items;
    private LayoutInflater inflater;

    /**
     * Listener for change list of check mode.
     */
    ListChangeListener listener = null;

    public ItemListAdapter(Context context, List items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void setTextSize(float sp) {
        textSize = sp;
    }

    @SuppressWarnings("WeakerAccess")
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setCheckMode(CheckMode mode) {
        checkMode = mode;
    }

    public void setListener(ListChangeListener listener) {
        this.listener = listener;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
        // Turning detail on forces 18, turning it off keeps the current size: after
        // setShowDetail(true) then setShowDetail(false) the size stays 18 until setTextSize is
        // called again.
        this.textSize = showDetail ? 18 : textSize;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return items.get(i);
    }

    public final long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the entry, when the list
        // changes.
        return (long) i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so layout params declared on the row's root view are not
            // applied.
            view = inflater.inflate(R.layout.dialog_list_row, null);
        }

        ListItem item = (ListItem) items.get(position);
        ImageView imageView = view.findViewById(R.id.itemIcon);
        TextView textView = view.findViewById(R.id.itemName);
        textView.setTextSize(textSize);
        textView.setText(item.getTitle());
        if (item.getIcon() != null) {
            imageView.setImageDrawable(item.getIcon());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView detail = view.findViewById(R.id.itemDetail);
        if (showDetail && !"".equals(item.getDetail())) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(item.getDetail());
        } else {
            detail.setVisibility(View.GONE);
        }

        if (!item.isEnabled()) {
            // setAlpha(int) takes 0 to 255, so 100 draws disabled icons at about 40 percent
            // opacity.
            imageView.setAlpha(100);
            textView.setTextColor(Color.GRAY);
            detail.setTextColor(Color.GRAY);
        } else {
            imageView.setAlpha(255);
            textView.setTextColor(textColor);
            detail.setTextColor(textColor);
        }

        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // Only GONE hides the box; INVISIBLE and VISIBLE both bind it to the item's checked state.
        if (checkMode == CheckMode.GONE) {
            checkBox.setVisibility(View.GONE);
            checkBox.setClickable(false);
        } else {
            view.setFocusable(true);
            checkBox.setChecked(item.isChecked());
            // A new listener on every bind keeps a recycled row's box tied to the item it now
            // shows.
            checkBox.setOnClickListener(new ItemCheckListener(this, item));
        }
        return view;
    }

    public boolean isEnabled(int position) {
        // Disabled entries report not enabled, so the list view does not treat them as clickable.
        return ((ListItem) items.get(position)).isEnabled();
    }
}
