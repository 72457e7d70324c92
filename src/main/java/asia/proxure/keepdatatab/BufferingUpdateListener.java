package asia.proxure.keepdatatab;

import android.media.MediaPlayer;

/**
 * バッファリング: the buffered part shows as the seek bar's secondary progress.
 */
class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	final AudioPlayer player;

	BufferingUpdateListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		player.seekBar.setSecondaryProgress(player.seekBar.getMax() * percent / 100);
	}
}
