package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * 再生時間更新: shows the playing position in the time view and the seek bar.
 */
class PlayerUpdateTask implements Runnable {
	final AudioPlayer player;

	PlayerUpdateTask(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		try {
			int position = player.mediaPlayer.getCurrentPosition();
			player.seekBar.setProgress(position);
			player.playedTimeView.setText(FileUtils.formatTime(position));
		} catch (IllegalStateException e) {
			// Posted just before the player was released.
		}
	}
}
