/*
 * Dialog choice handler that looks up the list item at the tapped index and passes its type to
 * onMenuOptionSelected. It then dismisses the dialog.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

class ShareFolderChoiceClickListener implements DialogInterface.OnClickListener {
	
	final ShareFolderView folderView;
	private final List<ListItem> items;
	
	ShareFolderChoiceClickListener(ShareFolderView shareFolderView, List<ListItem> itemList) {
		folderView = shareFolderView;
		items = itemList;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		folderView.onMenuOptionSelected((items.get(which)).getType());
		dialog.dismiss();
	}
}
