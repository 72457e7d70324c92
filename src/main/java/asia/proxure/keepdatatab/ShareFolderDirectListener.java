/*
 * Dialog click handler that passes the type of the tapped list item to handleMenuOption. Unlike
 * ShareFolderChoiceClickListener, it does not dismiss the dialog itself.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

class ShareFolderDirectListener implements DialogInterface.OnClickListener {
	
	final ShareFolderView folderView;
	private final List<ListItem> items;
	
	ShareFolderDirectListener(ShareFolderView shareFolderView, List<ListItem> itemList) {
		folderView = shareFolderView;
		items = itemList;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		folderView.handleMenuOption((items.get(which)).getType());
	}
}
