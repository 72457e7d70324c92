package asia.proxure.keepdatatab;

/**
 * The row menu of the import list holds one entry, "display": it opens the file.
 */
class DisplayMenuListener implements PopupItemCallback {
	final SelectFolderView view;
	private final FileItem item;

	DisplayMenuListener(SelectFolderView view, FileItem item) {
		this.view = view;
		this.item = item;
	}

	@Override
	public void onItemSelected(int position, long key) {
		view.openFile(item);
	}
}
