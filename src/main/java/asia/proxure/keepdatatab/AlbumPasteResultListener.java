package asia.proxure.keepdatatab;

import android.view.View;

class AlbumPasteResultListener implements ResultCallback {
	final AlbumPictureFolderView outerView;

	/* package */ AlbumPasteResultListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onResult(int resultCode) {
		// Hides the paste button once no stored items remain, then refreshes through
		// reloadList(false).
		if (ClipboardStore.getStoredItems().size() == 0) {
			outerView.pasteButton.setVisibility(View.GONE);
		}
		outerView.reloadList(false);
	}
}
