/*
 * Select-all check box handler: passes the box's new state, the anchor view and the list to
 * DialogHelper.applyAllChecked, which applies it.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

class SelectAllClickListener2 implements View.OnClickListener {
    final DialogHelper host;

    private final View anchor;
    private final List items;

    SelectAllClickListener2(DialogHelper dialogHelper, View view, List list) {
        this.host = dialogHelper;
        this.anchor = view;
        this.items = list;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.applyAllChecked(this.host, ((CheckBox) view).isChecked(), this.anchor, this.items);
    }
}
