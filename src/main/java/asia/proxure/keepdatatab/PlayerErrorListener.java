/*
 * Handles a media player error in the audio player by showing a toast and finishing the player
 * activity.
 */
package asia.proxure.keepdatatab;

import android.media.MediaPlayer;
import android.widget.Toast;

import jp.co.nsw.appnowtab.R;

/**
 * A playback error shows the file-access error and closes the player.
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final AudioPlayer player;

	PlayerErrorListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(player, R.string.file_access_error, Toast.LENGTH_SHORT).show();
		// The activity's simple class name serves as the tag, and the player itself is the
		// activity to finish.
		RunningActivities.finishActivity(player.getClass().getSimpleName(), player);
		// Returning true tells MediaPlayer the error was handled, so the completion listener is
		// not called.
		return true;
	}
}
