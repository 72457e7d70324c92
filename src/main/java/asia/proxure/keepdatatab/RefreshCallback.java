/*
 * Status listener that reloads the folder list only for status 0 and ignores every other status.
 */
package asia.proxure.keepdatatab;

class RefreshCallback implements StatusListener {
	final AlbumPictureFolderView outerView;

	/* package */ RefreshCallback(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onStatus(int status) {
		if (status == 0) {
			outerView.reloadList(false);
		}
	}
}
