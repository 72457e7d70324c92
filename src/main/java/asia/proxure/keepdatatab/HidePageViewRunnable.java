/*
 * Runnable that hides the page view's button panel by setting it to GONE.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class HidePageViewRunnable implements Runnable {
	final AlbumPageView outerView;

	/* package */ HidePageViewRunnable(AlbumPageView v) {
		outerView = v;
	}

	@Override
	public void run() {
		outerView.buttonPanel.setVisibility(View.GONE);
	}
}
