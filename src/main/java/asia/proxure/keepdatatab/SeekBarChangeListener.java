package asia.proxure.keepdatatab;

import android.widget.SeekBar;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * シークバー: moving the bar by hand moves the playing position (milliseconds) with it.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayer player;

	SeekBarChangeListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			player.mediaPlayer.seekTo(progress);
			player.playedTimeView.setText(FileUtils.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The position follows onProgressChanged.
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The position follows onProgressChanged.
	}
}
