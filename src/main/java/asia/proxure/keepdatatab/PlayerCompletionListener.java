/*
 * Resets the audio player's controls when a sound plays to its end.
 */
package asia.proxure.keepdatatab;

import android.media.MediaPlayer;

import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

/**
 * 再生完了: back to the start, with the play button shown again.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPlayer player;

	PlayerCompletionListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.playButton.setImageResource(R.drawable.ic_voicememo_play);
		// Seeking back to 0 makes the next play start from the beginning; the seek bar and time
		// view are reset to match.
		mp.seekTo(0);
		player.seekBar.setProgress(0);
		player.playedTimeView.setText(FileUtils.formatTime(0));
		// A finished sound counts as not paused.
		player.paused = false;
	}
}
