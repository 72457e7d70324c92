/*
 * Hides the video player's bottom control panel when run; GONE also frees the panel's space in the
 * layout, unlike INVISIBLE.
 */
package asia.proxure.keepdatatab;

import android.widget.LinearLayout;

/**
 * Hides the video player's controls.
 */
class HideControlsRunnable implements Runnable {
	final VideoPlayerActivity activity;

	HideControlsRunnable(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bottomPanel.setVisibility(LinearLayout.GONE);
	}
}
