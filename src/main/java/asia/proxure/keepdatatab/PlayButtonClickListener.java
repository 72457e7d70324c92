/*
 * Toggles audio playback, then sets paused from the media player's state after the toggle: pausing
 * gives true and resuming gives false.
 */
package asia.proxure.keepdatatab;

import android.view.View;

/**
 * 再生ボタン: plays or pauses.
 */
class PlayButtonClickListener implements View.OnClickListener {
	final AudioPlayer player;

	PlayButtonClickListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {
		player.togglePlayback();
		player.paused = !player.mediaPlayer.isPlaying();
	}
}
