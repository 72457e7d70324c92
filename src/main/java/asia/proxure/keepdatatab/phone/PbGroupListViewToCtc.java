/*
 * Lists share ranges through ShareRangeAdapter. setShareRangeList with null starts BusyoLoadThread
 * behind a progress dialog, while a real list builds the adapter and click listener the first time
 * and only replaces the items afterward. searchListener is kept for the load and click handlers.
 */
package asia.proxure.keepdatatab.phone;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import asia.proxure.keepdatatab.DialogHelper;

import java.util.List;

public class PbGroupListViewToCtc extends ListView {

	Context context = null;
	
	List shareRanges = null;
	List pbGroupList = null;
	
	ShareRangeAdapter adapter = null;
	
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	int pendingLoads = 0;
	OnCtcSearchListener searchListener = null;
	
	public PbGroupListViewToCtc(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setCacheColorHint(0);
		setItemsCanFocus(true);
		addFooterView(new View(context));
	}

	final Runnable loadBusyoTask = new BusyoLoadTask(this);
	
	/**
	 * Without a connection the load is skipped, and the list stays as it was.
	 */
	private void getBusyoList() {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);  // No connection
			return;
		}

		if(progressDialog == null)
			progressDialog = DialogHelper.createProgressDialog(context);

		// The progress dialog is created only once and then reused.
		new BusyoLoadThread(this).start();
	}
	
	public List getPbGroupList() {
		return pbGroupList;
	}

	public void setOnPbSearchListener(OnCtcSearchListener listener) {
		this.searchListener = listener;
	}

	public void setShareRangeList(List shareRanges) {
		if (shareRanges == null) {
			getBusyoList();
			return;
		}
		
		if (getAdapter() == null || adapter == null) {
			adapter = new ShareRangeAdapter(this, context, shareRanges);
			setOnItemClickListener(new ShareRangeClickListener(this));
			setAdapter(adapter);
		} else {
			adapter.setItems(shareRanges);
			adapter.notifyDataSetChanged();
		}
	}
}
