/*
 * Resets VideoPlayerActivity's shared playback fields when the MediaPlayer reports the end of the
 * media: the saved position, the seek bar and the elapsed-time label all go to zero.
 */
package asia.proxure.keepdatatab;

import android.media.MediaPlayer;
import android.widget.LinearLayout;

import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

/**
 * The video ended: back to the start with the controls and the play button shown.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayerActivity activity;

	CompletionListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.playButton.setImageResource(R.drawable.ic_voicememo_play);
		// The queued hideControlsTask is removed before the panel is shown, so no pending run of
		// it follows this reset.
		activity.handler.removeCallbacks(activity.hideControlsTask);
		activity.bottomPanel.setVisibility(LinearLayout.VISIBLE);
		activity.savedPosition = 0;
		activity.seekBar.setProgress(0);
		activity.playedTimeText.setText(FileUtils.formatTime(0));
	}
}
