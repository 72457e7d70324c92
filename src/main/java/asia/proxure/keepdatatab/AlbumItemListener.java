/*
 * Routes taps on an album list to the owning AlbumPictureFolderView. Each callback looks up the
 * FileItem at the given position through the view's list adapter, then has the view open it, pop
 * up its menu, or show details.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class AlbumItemListener implements FileActionListener {
	final AlbumPictureFolderView albumView;

	AlbumItemListener(AlbumPictureFolderView albumView) {
		this.albumView = albumView;
	}

	@Override
	public void onItemClick(int index) {
		FileItem fileItem = albumView.listAdapter.getFileItem(index);
		if (fileItem.isFolder()) {
			albumView.openItem(fileItem);
		} else {
			albumView.openFile(fileItem, null, 5);
		}
	}

	@Override
	public void onDropMenuClick(View pic, int index) {
		FileItem fileItem = albumView.listAdapter.getFileItem(index);
		albumView.showItemPopup(pic, fileItem);
	}

	@Override
	public void onItemLongClick(int position) {
		FileItem item = albumView.listAdapter.getFileItem(position);
		// The parent-folder entry gets no detail dialog, so a long press on it does nothing.
		if (!item.isParentFolder()) {
			new DialogHelper(albumView).showDetailDialog(item);
		}
	}
}
