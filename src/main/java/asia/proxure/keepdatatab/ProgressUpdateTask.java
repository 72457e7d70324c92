package asia.proxure.keepdatatab;

import android.os.Looper;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * Scheduled every 500 ms while the video player is open: hands itself to the UI thread, which
 * shows the playing position in the seek bar and the time while the video plays.
 */
class ProgressUpdateTask implements Runnable {
	final VideoPlayerActivity activity;

	ProgressUpdateTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.handler.post(this);
			return;
		}
		if (activity.videoView.isPlaying()) {
			int position = activity.videoView.getCurrentPosition();
			activity.seekBar.setProgress(position);
			activity.playedTimeText.setText(FileUtils.formatTime(position));
		}
	}
}
