/*
 * Saves the type of the tapped sort entry as the binder sort id and closes the dialog. The row
 * index works because items is the same list, in the same order, that built the dialog rows.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

class SettingViewSortChoiceListener implements DialogInterface.OnClickListener {
    final SettingViewSortClickListener sortListener;
    private final List items;

    SettingViewSortChoiceListener(SettingViewSortClickListener sortListener, List list) {
        this.sortListener = sortListener;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.sortListener.settingView.settings.setBinderSortId(((ListItem) this.items.get(which)).getType());
        dialog.dismiss();
    }
}
