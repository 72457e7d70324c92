package asia.proxure.keepdatatab;

import android.view.View;

/**
 * The "more" button of the album page, the voice recorder and the import list: opens the
 * screen's menu under the button.
 */
class MoreMenuClickListener implements View.OnClickListener {
	private AlbumPageView pageView;
	private AudioRecorder recorder;
	private SelectFolderView folderView;

	MoreMenuClickListener(AlbumPageView pageView) {
		this.pageView = pageView;
	}

	MoreMenuClickListener(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	MoreMenuClickListener(SelectFolderView folderView) {
		this.folderView = folderView;
	}

	@Override
	public void onClick(View view) {
		if (pageView != null) {
			pageView.showMoreMenu(view);
		} else if (recorder != null) {
			recorder.showMoreMenu(view);
		} else {
			folderView.showMainMenu(view);
		}
	}
}
