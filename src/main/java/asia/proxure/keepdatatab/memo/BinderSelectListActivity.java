/*
 * Lets the user pick a target binder for a memo. onCreate shows the current binder name taken from
 * the CURR_BINDER_NAME extra, wires the list's item clicks and starts BinderListLoadThread. The
 * two runnables next to a Handler created on the main thread hold the UI-side follow-up work.
 * moveToBinder opens a new-binder dialog when the network is up, and the back key hands the
 * current binder name back as the result.
 */
package asia.proxure.keepdatatab.memo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.net.WebApiClient;
import asia.proxure.keepdatatab.ActionBarHelper;
import asia.proxure.keepdatatab.BaseListActivity;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.FavoriteController;
import asia.proxure.keepdatatab.NewItemKind;
import asia.proxure.keepdatatab.RunningActivities;

import java.util.List;

import jp.co.nsw.appnowtab.R;

public class BinderSelectListActivity extends BaseListActivity {

	ListView listView;
    BinderListAdapter adapter;

	TextView selectingText;
	List binders;

	WebApiClient helper = null;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	/**
	 * Name of the binder the memo is in now, read from the intent and returned unchanged when the
	 * user presses back.
	 */
	String currentBinder = "";

	final Runnable loadRunnable = new SelectListAdapterUpdater(this);
	final Runnable saveRunnable = new BinderSelectErrorRunnable(this);

	public static void setCurrentBinderName(String binderName) {
    	currentBinderName = binderName;
    }
	/**
	 * Static and set from outside through setCurrentBinderName, so its value is shared by every
	 * instance of this activity.
	 */
	static String currentBinderName = "";

    final void loadBinders() {
    	// The progress dialog is created once and reused on later reloads.
    	if( progressDialog == null ) {
			progressDialog = DialogHelper.createProgressDialog(this);
    	}
		new BinderListLoadThread(this).start();
	}

   final void moveToBinder() {
	   if(DialogHelper.isNetworkConnected(this)) {
		   FavoriteController fc = new FavoriteController(this);
		   fc.setResultListener(new BinderSelectCallback(this));
		   // The fixed root path and the loaded binder list go to the dialog, and
		   // BinderSelectCallback receives what the user chooses.
		   fc.showNewFolderDialog("/MEMOCAT/.MEMO.", binders,
				   NewItemKind.NEW_BINDER);
    	} else {
    		DialogHelper.showNetworkError(this);
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
		final Window window = getWindow();
    	window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.binder_select_list);

    	ActionBarHelper helper = new ActionBarHelper(window);
		helper.setupActionBar(R.string.bindermemo_binder_select, false);

    	Bundle extras = getIntent().getExtras();
    	// The intent must carry extras here, because getExtras is used without a null check.
    	currentBinder = extras.getString("CURR_BINDER_NAME");

    	selectingText = (TextView)findViewById(R.id.txtSelectingBinder);
    	selectingText.setText(getString(R.string.bindermemo_now_binder) + "\n" + currentBinder);

    	listView = getListView();
    	listView.setItemsCanFocus(true);
    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new BinderSelectItemClickListener(this));

        this.helper = new WebApiClient(this);

        loadBinders();
	}

	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {

   		if (keyCode == KeyEvent.KEYCODE_BACK) {
   			Intent intent = new Intent();
            intent.putExtra("CURR_BINDER_NAME", currentBinder);
   			setResult(RESULT_OK, intent);
   			// Closes through RunningActivities under the simple class name, and returning true
   			// consumes the back key.
   			RunningActivities.finishActivity(this.getClass().getSimpleName(), this);
   			return true;
   		}
   		return super.onKeyDown(keyCode, event);
   	}
}
