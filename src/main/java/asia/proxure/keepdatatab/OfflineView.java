/*
 * Lists the offline folders of the user's own folder and the shared folder, using OfflineService's
 * static lists as adapter data. onCreate registers the static handler as OfflineService's UI
 * handler and tracks the activity in RunningActivities. It sets the checkbox and load buttons from
 * OfflineService settings. It then sizes each ListView to the summed height of its rows, so every
 * row is laid out without the list scrolling on its own. loadFolders queues offline folders and
 * signals the handler with message 0. onResume refreshes all item states.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnowtab.R;

public class OfflineView extends Activity
{
    private Button              myFolderButton;
    private Button              shareFolderButton;
    /**
     * Static, so OfflineService keeps the same handler after this activity is recreated. A new
     * adapter replaces each static adapter on every onCreate.
     */
    static Handler              handler           = new OfflineHandler();
    static OfflineItemAdapter myFolderAdapter    = null;
    static OfflineItemAdapter shareFolderAdapter = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.offlinelist);
        OfflineService.uiHandler = handler;
        RunningActivities.registerActivity(this.getClass().getSimpleName(), this);
        if (HandlerHolder.getActionBar() != null)
        {
            HandlerHolder.getActionBar().setDirectoryTitle(this.getString(R.string.top_offline),
                                                "offline", false);
        }

        CheckBox showAllCheck = (CheckBox) findViewById(R.id.checkboxCheckIsOver);
        // Without settings, the checkbox defaults to checked.
        if (OfflineService.getSettings() != null)
            showAllCheck.setChecked(OfflineService.getSettings().isCheckIsOver());
        else
            showAllCheck.setChecked(true);
        showAllCheck.setOnClickListener(new OfflineCheckListener(this));

        myFolderButton = (Button) findViewById(R.id.btnMyFolderLoad);
        myFolderButton.setEnabled(OfflineService.getSettings().isDirty());
        myFolderButton.setOnClickListener(new MyFolderLoadListener(this));

        shareFolderButton = (Button) findViewById(R.id.btnShareFolderLoad);
        shareFolderButton.setEnabled(OfflineService.getSettings().isLoaded());
        // The fake-bold flag is set only if it is not already on.
        if (!shareFolderButton.getPaint().isFakeBoldText())
            shareFolderButton.getPaint().setFakeBoldText(true);
        shareFolderButton.setOnClickListener(new ShareFolderLoadListener(this));

        ListView myListView = (ListView) findViewById(R.id.myfolderlist);
        myFolderAdapter = new OfflineItemAdapter(this,
                                                  OfflineService.folderList);
        myListView.setAdapter(myFolderAdapter);

        // Sums the measured height of every row plus 1 per row. For example, three rows 48 pixels
        // tall give 3 × 49 = 147.
        int test = myFolderAdapter.getCount();
        int totalHeight = 0;

        for (int i = 0; i < test; ++i)
        {
            View item = myFolderAdapter.getView(i, null, myListView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so each row reports its
            // natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight() + 1;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                         totalHeight);
        myListView.setLayoutParams(params);

        ListView shareListView = (ListView) findViewById(R.id.sharefolderlist);
        shareFolderAdapter = new OfflineItemAdapter(this,
                                                  OfflineService.shareFolderList);
        shareListView.setAdapter(shareFolderAdapter);

        // The same height calculation as for the own-folder list, applied to the shared-folder
        // list.
        int test2 = shareFolderAdapter.getCount();
        int totalHeight2 = 0;

        for (int i = 0; i < test2; ++i)
        {
            View item = shareFolderAdapter.getView(i, null, shareListView);
            item.measure(0, 0);
            totalHeight2 += item.getMeasuredHeight() + 1;
        }

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                         totalHeight2);
        shareListView.setLayoutParams(params2);
    }

    /**
     * Queues every folder of the list that is set offline for download, as each row's sync
     * button does; without a network only the error is shown.
     */
    final void loadFolders(List<FolderInfo> folders)
    {
        if (!DialogHelper.isNetworkConnected(this))
        {
            new AlertDialog.Builder(this).setTitle(R.string.offline_dialog_title_error)
            .setMessage(R.string.offline_dialog_message_networkerror)
            .setPositiveButton(R.string.btn_com_ok, null).show();
            return;
        }
        // Iterates over a copy, so the loop is not affected if the given list changes while
        // folders are queued.
        for (FolderInfo folder : new ArrayList<FolderInfo>(folders))
        {
            if (folder.getOffline())
                OfflineService.addPending(folder);
        }
        // Sent once after queuing, even when no folder was set offline.
        handler.sendEmptyMessage(0);
    }

    public void onDestroy()
    {
        // Removes the same key under which onCreate registered the activity.
        RunningActivities.unregisterActivity(this.getClass().getSimpleName());
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        if (keyCode == 4)
        {
            // Key code 4 finishes every tracked activity, not just this one, and the key is left
            // unconsumed.
            RunningActivities.finishAll();
            result = false;
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    protected void onResume()
    {
        super.onResume();
        // Refreshes item states each time the screen returns, so rows reflect any changes made
        // while it was hidden.
        OfflineItemAdapter.refreshAllStates();
    }
}
