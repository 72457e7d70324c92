package asia.proxure.keepdatatab;

import android.view.View;

class ItemCountListener implements ActionListener {
	final AlbumPictureFolderView outerView;

	/* package */ ItemCountListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onItemCountChanged(int count) {
		// Hides the paste button once no stored items remain, then refreshes through
		// goBack(false).
		if (KeepDataManager.getStoredItems().size() == 0) {
			outerView.pasteButton.setVisibility(View.GONE);
		}
		outerView.goBack(false);
	}
}
