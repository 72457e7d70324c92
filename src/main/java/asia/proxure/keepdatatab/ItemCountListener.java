package asia.proxure.keepdatatab;

import android.view.View;

class ItemCountListener implements ResultCallback {
	final AlbumPictureFolderView outerView;

	/* package */ ItemCountListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onResult(int count) {
		// Hides the paste button once no stored items remain, then refreshes through
		// reloadList(false).
		if (ClipboardStore.getStoredItems().size() == 0) {
			outerView.pasteButton.setVisibility(View.GONE);
		}
		outerView.reloadList(false);
	}
}
