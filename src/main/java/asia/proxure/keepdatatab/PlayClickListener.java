package asia.proxure.keepdatatab;

import android.view.View;

/**
 * The play button plays or pauses the video.
 */
class PlayClickListener implements View.OnClickListener {
	final VideoPlayerActivity activity;

	PlayClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.togglePlayback();
	}
}
