package asia.proxure.keepdatatab;

import android.content.Context;
import android.os.Handler;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * Back from a viewer (requests 4 and 5): empties the temp folder the viewed files were fetched
 * into, away from the UI thread, then posts the owner's task that closes the progress dialog.
 */
class UnloadThread extends Thread {

	private final Context context;
	private final Handler handler;
	private final Runnable doneTask;

	UnloadThread(TabMain tabMain) {
		this(tabMain, tabMain.handler, tabMain.unloadTask);
	}

	/** The search screen's: ShowPageTask reloads when the viewer reported a change. */
	UnloadThread(SearchResultView searchView) {
		this(searchView, searchView.handler, searchView.showPageTask);
	}

	private UnloadThread(Context context, Handler handler, Runnable doneTask) {
		this.context = context;
		this.handler = handler;
		this.doneTask = doneTask;
	}

	@Override
	public void run() {
		try {
			FileUtils.clearDirectory(((AppBean) context.getApplicationContext()).getTempDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted whether or not the cleanup failed, so the dialog always closes.
		handler.post(doneTask);
	}
}
