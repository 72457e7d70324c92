/*
 * Popup menu callback that maps the chosen entry's ListItem type to an action. Type 5 opens the
 * chat row at the captured position, 7 sends it, and 8 copies the captured file name to the
 * clipboard. Any other type does nothing.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.PopupItemCallback;
import asia.proxure.keepdatatab.util.FileUtils;

import java.util.List;

class FileActionListener implements PopupItemCallback {
	final ChatMemoController owner;
	private final List fileItems;
	private final int position;
	private final String fileName;
	
	FileActionListener(ChatMemoController view, List items, int pos, String name){
		owner = view;
		fileItems = items;
		position = pos;
		fileName = name;
	}

	@Override
	public void onItemSelected(int index, long id_) {
		// index picks the menu entry, while position is the chat row fixed when the listener was
		// built.
		switch(((ListItem)fileItems.get(index)).getType()) {
		case 5:
			owner.openRoomAt(position);
			break;
		case 7:
			owner.sendItemAt(position);
			break;
		case 8:
			FileUtils.copyToClipboard(owner.activity, fileName);
			break;
		default:
		}
		
	}
}
