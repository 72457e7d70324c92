package asia.proxure.keepdatatab;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A touch on the video shows the controls, or hides them when shown. Shown controls hide again
 * after five seconds.
 */
class TouchListener implements View.OnTouchListener {
	final VideoPlayerActivity activity;

	TouchListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		activity.handler.removeCallbacks(activity.hideControlsTask);
		if (activity.bottomPanel.getVisibility() == LinearLayout.VISIBLE) {
			activity.bottomPanel.setVisibility(LinearLayout.GONE);
		} else {
			activity.bottomPanel.setVisibility(LinearLayout.VISIBLE);
			activity.handler.postDelayed(activity.hideControlsTask, 5000);
		}
		return true;
	}
}
