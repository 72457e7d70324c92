/*
 * Popup selection handler that passes the type of the selected list entry, together with the
 * folder captured at construction, to handleItemAction.
 */
package asia.proxure.keepdatatab;

import java.util.List;

class FolderItemSelectListener implements PopupItemCallback {
	final AlbumPictureFolderView outerView;
	private final List items;
	private final FileItem folder;

	/* package */ FolderItemSelectListener(AlbumPictureFolderView v, List list, FileItem item) {
		outerView = v;
		items = list;
		folder = item;
	}

	@Override
	public void onItemSelected(int position, long id) {
		outerView.handleItemAction(((ListItem)(items.get(position))).getType(), folder);
	}
}
