/*
 * Shows the upload-status list for the send tab. onCreate clears the main handlers in
 * HandlerHolder, registers this activity in RunningActivities, sets the action bar title, starts
 * loading, and registers statusHandler with CloudService. loadFiles shows a progress dialog and
 * starts LoadFilesThread. showFiles builds the adapter and click listener on its first call and
 * only refreshes the adapter afterwards.
 */
package asia.proxure.keepdatatab;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import asia.proxure.keepdatatab.history.CloudService;
import jp.co.nsw.appnowtab.R;

public class UploadingFileList extends ListActivity {
    
	private ListView listView;
	TextView fileCountView;
	UploadingListAdapter adapter = null;
	ProgressDialog progressDialog = null;
	List fileList = null;
	final Handler handler = new Handler();
	final Runnable runnable = new UploadingRunnable(this);

	private Handler statusHandler = new UploadingHandler(this);
	
	/**
	 * An open progress dialog is reused rather than stacking a second one.
	 */
	final void loadFiles() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_read), true, false);
		}
		new LoadFilesThread(this).start();
	}
	
	@SuppressWarnings("unchecked")
	final void showFiles(List newList) {
		// Later calls only swap the adapter's data; the item click listener keeps the list it was
		// built with on the first call.
		if (getListAdapter() != null && adapter != null) {
			adapter.setFileList(newList);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new UploadingListAdapter(this, newList);
			listView.setOnItemClickListener(new ItemClickListener(this, newList));
			this.setListAdapter(adapter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.uploadfile_list);

		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null)
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// With these nulled, TabMain's handleMenuAction and showMenu find no main handler while
		// this tab is shown.
		HandlerHolder.setMainHandler((Handler)null);
		HandlerHolder.setHandler(null);
		RunningActivities.registerActivity(getClass().getSimpleName(), this);
		listView = this.getListView();
		listView.setItemsCanFocus(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		fileCountView = (TextView) findViewById(R.id.fileCount);

		// The title is set only if TabMain has already published an action bar.
		if (HandlerHolder.getActionBar() != null)
			HandlerHolder.getActionBar().setDirectoryTitle(getString(R.string.tab_send), "send", false);
		
		loadFiles();
		
		CloudService.registerHandler(statusHandler);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes every registered activity, and the default key handling still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RunningActivities.finishAll();
		}

		return super.onKeyDown(keyCode, event);
	}
}
