package asia.proxure.keepdatatab;

import android.widget.SeekBar;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * Moving the seek bar by hand moves the video (milliseconds) with it; the controls stay while
 * the bar is held.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoPlayerActivity activity;

	SeekBarListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.videoView.seekTo(progress);
			activity.playedTimeText.setText(FileUtils.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.handler.removeCallbacks(activity.hideControlsTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.videoView.isPlaying()) {
			activity.handler.postDelayed(activity.hideControlsTask, 5000);
		}
	}
}
