/*
 * Builds a single-choice dialog of three binder sort orders, with ids 300, 301 and 305, and
 * preselects the stored sort; SettingViewSortChoiceListener saves the one the user taps.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnowtab.R;

class SettingViewSortClickListener implements View.OnClickListener {
    final SettingView settingView;

    SettingViewSortClickListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        int item_select = 0;
        List<ListItem> menuItems = new ArrayList();
        menuItems.add(this.settingView.createListItem(300, R.string.bindermemo_binder_sort_name1));
        menuItems.add(this.settingView.createListItem(301, R.string.bindermemo_binder_sort_name2));
        menuItems.add(this.settingView.createListItem(305, R.string.sort_by_update_date2));
        // Row labels come from the same list passed to the choice listener, so row i maps back to
        // menuItems.get(i).
        CharSequence[] items = new CharSequence[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            items[i] = ((ListItem) menuItems.get(i)).getTitle();
        }
        // Maps the stored id to its row: for example, 305 gives row 2. Any other id leaves row 0,
        // the first entry, selected.
        int sort = this.settingView.settings.getBinderSortId();
        if (sort == 300) {
            item_select = 0;
        } else if (sort == 301) {
            item_select = 1;
        } else if (sort == 305) {
            item_select = 2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.settingView);
        builder.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
        builder.setTitle(R.string.sort);
        builder.setSingleChoiceItems(items, item_select, new SettingViewSortChoiceListener(this, menuItems));
        AlertDialog sortAlert = builder.create();
        sortAlert.show();
    }
}
