package asia.proxure.keepdatatab;

import android.media.MediaPlayer;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

/**
 * リソース準備完了: a (re)prepared sound sets the length of the seek bar and the total time.
 */
class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioPlayer player;

	PlayerPreparedListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		player.seekBar.setMax(mp.getDuration());
		((TextView) player.findViewById(R.id.totalTime)).setText(FileUtils.formatTime(mp.getDuration()));
	}
}
