/*
 * Handles a choice in the per-row popup menu. The picked index looks up the ListItem in the list
 * that buildMenuItems produced, and that item's type decides the action: 5 opens the captured
 * entry in the schedule dialog, 7 asks to delete it, and every other type does nothing.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.PopupItemCallback;

import java.util.List;

class MenuItemSelectListener implements PopupItemCallback {
        final ItemMenuListener itemMenuListener;
        private final List items;
        private final asia.proxure.net.ScheduleEntry entry;

        MenuItemSelectListener(ItemMenuListener itemMenuListener, List items, asia.proxure.net.ScheduleEntry entry) {
                this.itemMenuListener = itemMenuListener;
                this.items = items;
                this.entry = entry;
        }

        @Override
        public void onItemSelected(int index, long itemId) {
		// The index must lie within the menu list that was handed to the popup.
		ListItem item = (ListItem)items.get(index);
		switch(item.getType())
		{
		case 5:
			itemMenuListener.scheduleView.openSchedule(entry);
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		default:
			break;

		case 7:
			itemMenuListener.scheduleView.requestDelete(entry);
			break;
		}
        }
}
