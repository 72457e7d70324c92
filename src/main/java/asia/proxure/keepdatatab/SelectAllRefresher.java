/*
 * Change listener that keeps the select-all row in step with the list: after any item change it
 * recounts checked entries and updates the select-all label and check box.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import jp.co.nsw.appnowtab.R;

class SelectAllRefresher implements ListChangeListener {
    final DialogHelper host;

    private final List list;
    private final View root;
    private final CheckBox allCheckBox;

    SelectAllRefresher(DialogHelper dialogHelper, List list, View view, CheckBox checkBox) {
        this.host = dialogHelper;
        this.list = list;
        this.root = view;
        this.allCheckBox = checkBox;
    }

    @Override
    public void onChange() {
        int checked = DialogHelper.getCheckedCount(this.host, this.list);
        TextView textView = this.root.findViewById(R.id.txtAllSelect);
        // Only when every entry is checked does the box turn on; an empty list has 0 of 0 checked,
        // so it also shows as all selected.
        if (checked == this.list.size()) {
            textView.setText(R.string.all_select_off);
            this.allCheckBox.setChecked(true);
        } else {
            textView.setText(R.string.all_on);
            this.allCheckBox.setChecked(false);
        }
    }
}
