/*
 * Shows or hides the album page's button panel on single taps, and only logs down and fling
 * gestures. A confirmed tap hides a visible panel and cancels its pending hide. Otherwise it shows
 * the panel, unless the page came from the camera, and re-arms pageView.updateRunnable on
 * pageView.handler.
 */
package asia.proxure.keepdatatab;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import asia.proxure.keepdatatab.util.Logger;

class AlbumPageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AlbumPageView pageView;

    AlbumPageGestureListener(AlbumPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Logger.logDebug("onTouchEvent", "Action = onDown");
        return super.onDown(motionEvent);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Logger.logDebug("onTouchEvent", "Action = onSingleTapConfirmed");
        // Visibility 0 is View.VISIBLE. Removing the runnable stops an old timer from firing after
        // the user has already hidden the panel.
        if (this.pageView.buttonPanel.getVisibility() == 0) {
            this.pageView.handler.removeCallbacks(this.pageView.updateRunnable);
            this.pageView.buttonPanel.setVisibility(View.GONE);
        } else {
            // A camera shot has no previous/next, so its panel stays hidden; the auto-hide timer is
            // still restarted.
            if (!this.pageView.fromCamera) {
                this.pageView.buttonPanel.setVisibility(View.VISIBLE);
            }
            // Hide the menu again after five seconds
            this.pageView.handler.removeCallbacks(this.pageView.updateRunnable);
            this.pageView.handler.postDelayed(this.pageView.updateRunnable, 5000);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.logDebug("onTouchEvent", "Action = onFling");
        // Returning false leaves the fling unconsumed.
        return false;
    }
}
