package asia.proxure.keepdatatab;

import android.os.Handler;

/**
 * Process-wide slots through which threads, services and TabMain reach the screen that is shown.
 * Each slot holds one value; a later registration replaces the earlier one, and a screen clears
 * its slot with null when it goes away.
 * <ul>
 * <li>handler: the current screen's handler (back -1, search -3, list or grid mode, download
 * progress, settings changes).</li>
 * <li>main handler: the right tab's view, which gets TabMain's menu ids, -2 and -1.</li>
 * <li>refresh handler: the chat view; 0 reloads, 1 stops its timer.</li>
 * <li>status handler: TabMain's status line.</li>
 * <li>action bar and view mode (0 list, 1 grid).</li>
 * </ul>
 */
public class HandlerHolder {

	private static Handler handler = null;
	private static Handler mainHandler = null;
	private static Handler refreshHandler = null;
	private static Handler statusHandler = null;
	private static ActionBarHelper actionBar = null;
	private static int viewMode = 0;

	public static Handler getHandler() {
		return handler;
	}

	public static void setHandler(Handler h) {
		handler = h;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static void setMainHandler(Handler h) {
		mainHandler = h;
	}

	public static Handler getRefreshHandler() {
		return refreshHandler;
	}

	public static void setChatListHandler(Handler h) {
		refreshHandler = h;
	}

	public static Handler getStatusHandler() {
		return statusHandler;
	}

	public static void setStatusHandler(Handler h) {
		statusHandler = h;
	}

	public static ActionBarHelper getActionBar() {
		return actionBar;
	}

	public static void setActionBar(ActionBarHelper bar) {
		actionBar = bar;
	}

	public static int getViewMode() {
		return viewMode;
	}

	public static void setViewMode(int mode) {
		viewMode = mode;
	}
}
