/*
 * Dialog choice handler that sorts the folder view's items by the type of the chosen list entry
 * and then closes the dialog.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

class FolderChoiceClickListener implements DialogInterface.OnClickListener {
	final AlbumPictureFolderView outerView;
	private final List list;

	/* package */ FolderChoiceClickListener(AlbumPictureFolderView v, List l) {
		outerView = v;
		list = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the list given at construction, so that list must match the dialog's
		// entries.
		outerView.loadSortedItems(((ListItem) list.get(which)).getType());
		dialog.dismiss();
	}
}
