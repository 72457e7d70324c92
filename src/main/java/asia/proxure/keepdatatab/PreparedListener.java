package asia.proxure.keepdatatab;

import android.media.MediaPlayer;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * The video is loaded: its length goes to the seek bar and the total time, playback goes back to
 * where it stood before a pause of the screen, and starts.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayerActivity activity;

	PreparedListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int duration = mp.getDuration();
		activity.seekBar.setMax(duration);
		activity.totalTimeText.setText(FileUtils.formatTime(duration));
		activity.playedTimeText.setText(FileUtils.formatTime(activity.savedPosition));
		if (activity.savedPosition > 0) {
			activity.videoView.seekTo(activity.savedPosition);
		}
		activity.togglePlayback();
	}
}
