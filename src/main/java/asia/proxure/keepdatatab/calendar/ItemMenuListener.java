/*
 * Row-click handler set on the schedule adapter. It looks up the entry of the clicked row, builds
 * that entry's menu with ScheduleListView.buildMenuItems, and shows the menu as a popup anchored
 * to the clicked view. The selection callback receives the same list and entry, so the index the
 * user picks maps back to both the menu item and the schedule.
 */
package asia.proxure.keepdatatab.calendar;

import android.view.View;

import asia.proxure.keepdatatab.PopupMenuWindow;

import java.util.List;

class ItemMenuListener implements RowClickListener {
        final ScheduleListView scheduleView;

        ItemMenuListener(ScheduleListView scheduleListView) {
                this.scheduleView = scheduleListView;
        }

        @Override
        public void onRowClick(View view, int index) {
                asia.proxure.net.ScheduleEntry item = scheduleView.scheduleAdapter.getItemAt(index);
                List menuItems = scheduleView.buildMenuItems(item);
                PopupMenuWindow popupMenu = new PopupMenuWindow(scheduleView.context, view);
		popupMenu.setItems(menuItems);
                popupMenu.showList(150, 16.0F);
                // MenuItemSelectListener dispatches on the type of the chosen ListItem, so it
                // needs the same menuItems list.
                popupMenu.setItemCallback(new MenuItemSelectListener(this, menuItems, item));
        }
}
