/*
 * Adapter callback for the folder items. A tap opens a folder through openItem or a file through
 * openFile with mode 5 and no response, and a long press shows the item menu for that position.
 */
package asia.proxure.keepdatatab;

class FolderItemClickListener implements ItemAdapterCallback {
	final AlbumPictureFolderView outerView;

	/* package */ FolderItemClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onItemClick(int position) {
		FileItem item = (FileItem) outerView.fileList.get(position);
		if (item.isFolder()) {
			outerView.openItem(item);
		} else {
			outerView.openFile(item, null, 5);
		}
	}

	@Override
	public void onItemLongClick(int position) {
		outerView.showItemMenu(position);
	}
}
