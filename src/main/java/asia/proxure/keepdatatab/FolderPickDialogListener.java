/*
 * Dialog click handler that maps the chosen index to a list entry's type and passes it, with the
 * captured folder, to handleItemAction.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

class FolderPickDialogListener implements DialogInterface.OnClickListener {
	final AlbumPictureFolderView outerView;
	private final List items;
	private final FileItem folder;

	/* package */ FolderPickDialogListener(AlbumPictureFolderView v, List list, FileItem item) {
		outerView = v;
		items = list;
		folder = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outerView.handleItemAction(((ListItem)(items.get(which))).getType(), folder);
	}
}
