/*
 * Check box click handler for one adapter row: copies the box's new state into its ListItem, then
 * calls the adapter's change listener if one is set.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.CheckBox;

class ItemCheckListener implements View.OnClickListener {
    final ItemListAdapter adapter;

    private final ListItem item;

    ItemCheckListener(ItemListAdapter adapter, ListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must be the CheckBox itself; any other view fails this cast.
        boolean checked = ((CheckBox) view).isChecked();
        this.item.setChecked(checked);
        if (this.adapter.listener != null) {
            this.adapter.listener.onChange();
        }
    }
}
