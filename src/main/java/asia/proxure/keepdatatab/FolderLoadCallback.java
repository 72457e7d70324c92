/*
 * Handles the response to a folder lookup. On status 0 it either hands a file to the FileOpener
 * with mode 5 or opens a folder item in the view. Errors reported through onError are ignored.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;

class FolderLoadCallback implements ApiCallback {
	final AlbumPictureFolderView outerView;
	private final int mode;
	private final FileOpener listener;

	/* package */ FolderLoadCallback(AlbumPictureFolderView v, int m, FileOpener l) {
		outerView = v;
		mode      = m;
		listener  = l;
	}

	@Override
	public void onError(int code, String errorMsg) {
	}

	@Override
	public void onResult(ApiResponse result) {
		// 404 and 409 fall back to reloadList(false); any other nonzero status does nothing.
		if (result.getStatus() == 404 || result.getStatus() == 409) {
			outerView.reloadList(false);
		} else if (result.getStatus() == 0) {
			FileItem item = new FileItem();
			// A non-folder result goes the file route unless mode is 16, which sends even a file
			// down the folder branch.
			if (!result.getFileInfo().isFolder() && mode != 16) {
				item.setFromFile((FileItem) result.getItems().get(0), result.getFileInfo().getPath());
				item.setExpanded(result.isReadOnly());
				// A set memo function flag overrides the read-only value and forces expanded to
				// true.
				if (DialogHelper.isTrueFlag(outerView.settings.getFuncMemo())) {
					item.setExpanded(true);
				}
				listener.dispatchOpen(item, 5);
			} else {
				item.setType(FileType.FOLDER);
				String path = result.getFileInfo().getPath();
				// The name is the text after the last slash, so /A/B gives B, and a path without a
				// slash is used whole because lastIndexOf returns -1.
				item.setName(path.substring(path.lastIndexOf("/") + 1));
				item.setPath(result.getFileInfo().getPath());
				item.setFullPath(path);
				item.setExpanded(result.isReadOnly());
				// loading is set before openItem, because FolderLoadThread reports a 404 only
				// while loading is true.
				outerView.loading = true;
				outerView.openItem(item);
			}					
		}
	}
}
