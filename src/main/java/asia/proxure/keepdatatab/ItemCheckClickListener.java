/*
 * Row click handler for a list view: passes the clicked position and the state of one fixed check
 * box, not the clicked row's, to the host's callbacks when they are set.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class ItemCheckClickListener implements AdapterView.OnItemClickListener {
    final DialogHelper host;

    private final CheckBox checkBox;

    ItemCheckClickListener(DialogHelper dialogHelper, CheckBox checkBox) {
        this.host = dialogHelper;
        this.checkBox = checkBox;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.host.callbacks != null) {
            this.host.callbacks.onItemChecked(i, this.checkBox.isChecked());
        }
    }
}
